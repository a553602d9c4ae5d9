// Stand-in for an ad network SDK's splash ad: not the real SDK; shows a placeholder ad, counts its
// 5 s display time down through onADTick and then dismisses it; a tap on the skip container
// dismisses it at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;

import adnetworks.Placeholder;

public class SplashAD {
    private final Activity activity;
    private final View skipContainer;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
                    int fetchDelay, Map<String, String> extraInfo) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.listener = listener;
    }

    /**
     * fetchDelay and the ids are ignored; the real SDK fetches by them.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                container.addView(Placeholder.create(activity));
                skipContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                listener.onADPresent();
                for (int i = 0; i <= 5; i++) {
                    final long left = 5000 - i * 1000;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (left > 0) {
                                listener.onADTick(left);
                            } else {
                                dismiss();
                            }
                        }
                    }, i * 1000);
                }
            }
        });
    }

    /** The splash ends once: the pending ticks are dropped and the skip container no longer answers. */
    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        skipContainer.setOnClickListener(null);
        listener.onADDismissed();
    }

    public Map<String, String> getExt() {
        return Collections.emptyMap();
    }
}
