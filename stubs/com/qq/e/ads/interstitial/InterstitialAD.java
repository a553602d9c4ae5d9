// Stand-in for an ad network SDK's interstitial ad: not the real SDK; answers every load with a
// placeholder ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adnetworks.Placeholder;

public class InterstitialAD {
    private InterstitialADListener listener;
    private View ad;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(InterstitialADListener listener) {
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

    public void closePopupWindow() {
        Placeholder.remove(ad);
    }

    public void destroy() {
        closePopupWindow();
    }
}
