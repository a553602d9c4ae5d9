// Stand-in for an ad network SDK's splash ad: not the real SDK; its view is a placeholder, a tap on
// it skips the ad, and its 5 s display time runs out from the load answer on.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adnetworks.Placeholder;

public class TTSplashAd {
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = Placeholder.create(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
                listener.onAdSkip();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                end();
                listener.onAdTimeOver();
            }
        }, 5000);
    }

    /** The splash ends once: the pending time-over is dropped and the view no longer answers a tap. */
    private void end() {
        handler.removeCallbacksAndMessages(null);
        view.setOnClickListener(null);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always 0 here; the real SDK reports the ad's interaction type.
     */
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
