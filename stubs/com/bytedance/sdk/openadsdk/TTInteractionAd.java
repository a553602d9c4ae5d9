// Stand-in for an ad network SDK's interstitial ad: not the real SDK; shows a placeholder, and a
// tap on it dismisses the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import adnetworks.Placeholder;

public class TTInteractionAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always 0 here; the real SDK reports the type.
     */
    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showInteractionAd(Activity activity) {
        Placeholder.show(activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Placeholder.remove(v);
                listener.onAdDismiss();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
