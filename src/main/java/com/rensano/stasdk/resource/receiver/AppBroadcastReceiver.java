package com.rensano.stasdk.resource.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensano.stasdk.api.AdManager;
import com.rensano.stasdk.constants.StaSdkConstants;
import com.rensano.stasdk.lib.http.async.BaseHttpCallBack;
import com.rensano.stasdk.resource.utils.SharePrefUtil;

/**
 * 监听应用安装，上报由广告下载的应用的安装
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        // For ACTION_PACKAGE_ADDED the data is a package: URI, whose scheme-specific part is the
        // package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        // Entries are "package-0-id|", as AdDownloader records them.
        String downs = SharePrefUtil.getString(StaSdkConstants.SHARE_DOWN_PACKAGE, "");
        StringBuilder rest = new StringBuilder();
        String id = null;
        for (String down : downs.split("\\|")) {
            String[] parts = down.split("-");
            // Only the first matching entry is taken and dropped, so a second entry for the same
            // package stays. For example, "com.a-0-17|com.b-0-9|" with com.a installed gives id 17
            // and leaves "com.b-0-9|".
            if (id == null && parts.length == 3 && parts[0].equals(packageName)) {
                id = parts[2];
            } else if (down.length() > 0) {
                rest.append(down).append("|");
            }
        }
        // The list is rewritten only on a match; other installs leave it untouched.
        if (id != null) {
            AdManager.putAdInfo(context, id, StaSdkConstants.AD_OPT_INSTALLED, new BaseHttpCallBack());
            SharePrefUtil.putString(StaSdkConstants.SHARE_DOWN_PACKAGE, rest.toString());
        }
    }
}
