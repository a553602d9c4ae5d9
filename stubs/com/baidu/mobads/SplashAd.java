// Stand-in for an ad network SDK's splash ad: not the real SDK; shows a placeholder ad in the
// container and dismisses it after its 5 s display time, unless its page has been left before.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import adnetworks.Placeholder;

public class SplashAd {
    /**
     * adPlaceId and canClick are ignored in this stub; the Baidu SDK requests the ad by its place
     * id.
     */
    public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                container.addView(Placeholder.create(context));
                listener.onAdPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
                            listener.onAdDismissed();
                        }
                    }
                }, 5000);
            }
        });
    }
}
