// Stand-in part shared by the ad networks' stand-ins: not any network's code. Every stand-in ad
// is this plain placeholder.
package adnetworks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class Placeholder {

    /** A plain grey view that fills its parent. */
    public static View create(Context context) {
        View ad = new View(context);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }

    /** Shows a placeholder over the activity's content. */
    public static View show(Activity activity) {
        View ad = create(activity);
        activity.addContentView(ad, ad.getLayoutParams());
        return ad;
    }

    /** Removes what show added; safe to call again. */
    public static void remove(View ad) {
        if (ad != null && ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }
}
