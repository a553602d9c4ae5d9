// Stand-in for an ad network SDK's splash ad: not the real SDK; shows a placeholder ad, and a tap
// on the skip container dismisses it.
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

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
                    int fetchDelay, Map<String, String> extraInfo) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                container.addView(Placeholder.create(activity));
                skipContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADDismissed();
                    }
                });
                listener.onADPresent();
            }
        });
    }

    public Map<String, String> getExt() {
        return Collections.emptyMap();
    }
}
