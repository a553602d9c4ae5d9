// Stand-in for an ad network SDK's ad view: not the real SDK; the app id is not needed by the
// placeholder ads.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    /**
     * The app id is dropped in this stub; the Baidu SDK keeps it for its ad requests.
     */
    public static void setAppSid(Context context, String appSid) {
    }
}
