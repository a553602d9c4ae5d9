// Stand-in for an ad network SDK's splash ad: not the real SDK; its view is a placeholder, and a
// tap on it skips the ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adnetworks.Placeholder;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = Placeholder.create(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdSkip();
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int interactionType);

        void onAdShow(View view, int interactionType);

        void onAdSkip();

        void onAdTimeOver();
    }
}
