// Stand-in for an ad network SDK's load error: not the real SDK; the stand-in ads never fail.
package com.qq.e.comm.util;

public interface AdError {
    int getErrorCode();

    String getErrorMsg();
}
