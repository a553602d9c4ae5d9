// Stand-in for an ad network SDK's constants: not the real SDK.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 1;
}
