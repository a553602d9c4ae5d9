// Stand-in for an ad network SDK's interstitial ad: not the real SDK; answers every load with a
// placeholder ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adnetworks.Placeholder;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private View ad;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId,
                                 UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
            }
        });
    }

    public void show(Activity activity) {
        ad = Placeholder.show(activity);
    }

    public void close() {
        Placeholder.remove(ad);
    }

    public void destroy() {
        close();
    }
}
