// Stand-in for an ad network SDK's splash ad: not the real SDK; shows a placeholder ad in the
// container.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View ad = new View(context);
                ad.setBackgroundColor(Color.LTGRAY);
                container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onAdPresent();
            }
        });
    }
}
