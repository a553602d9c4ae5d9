// Stand-in for an ad network SDK's interstitial ad callbacks: not the real SDK.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdPresent();

    void onAdReady();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
