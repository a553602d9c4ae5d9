// Stand-in for an ad network SDK's splash ad: not the real SDK; shows a placeholder ad in the
// container.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import adnetworks.Placeholder;

public class SplashAd {
    public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                container.addView(Placeholder.create(context));
                listener.onAdPresent();
            }
        });
    }
}
