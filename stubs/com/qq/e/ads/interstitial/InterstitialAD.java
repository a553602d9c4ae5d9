// Stand-in for an ad network SDK's interstitial ad: not the real SDK; answers every load with a
// placeholder ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
        ad = new View(activity);
        ad.setBackgroundColor(Color.LTGRAY);
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void closePopupWindow() {
        if (ad != null && ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }

    public void destroy() {
        closePopupWindow();
    }
}
