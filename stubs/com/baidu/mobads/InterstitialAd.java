// Stand-in for an ad network SDK's interstitial ad: not the real SDK; answers every load with a
// placeholder ad.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {
    private InterstitialAdListener listener;
    private View ad;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady();
            }
        });
    }

    public void showAd(Activity activity) {
        ad = new View(activity);
        ad.setBackgroundColor(Color.LTGRAY);
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        if (ad != null && ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }
}
