// Stand-in for an ad network SDK's splash ad callbacks: not the real SDK.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
