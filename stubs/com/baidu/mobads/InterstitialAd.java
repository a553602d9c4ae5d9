// Stand-in for an ad network SDK's interstitial ad: not the real SDK; answers every load with a
// placeholder ad.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adnetworks.Placeholder;

public class InterstitialAd {
    private InterstitialAdListener listener;
    private View ad;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports ready and never calls onAdFailed, unlike the Baidu SDK, whose load can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady();
            }
        });
    }

    public void showAd(Activity activity) {
        ad = Placeholder.show(activity);
    }

    public void destroy() {
        Placeholder.remove(ad);
    }
}
