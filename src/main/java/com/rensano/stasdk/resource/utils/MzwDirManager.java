/*
 * Resolves a named subdirectory under the SDK root path from DeviceUtil and creates it when
 * absent. It uses the context held in SdkProvider.
 */
package com.rensano.stasdk.resource.utils;

import android.content.Context;

import com.rensano.stasdk.provider.SdkProvider;

import java.io.File;

public class MzwDirManager {
    public static final String FILE_SDKSECRET = "sdksecretdata";
    public static final String FILE_SECRET = "secretdata";
    public static final String FILE_USER = "userdata";

    public static File getMzwDataDir(String dirName) {
        Context context = SdkProvider.sContext;

        File sdData = new File(DeviceUtil.getMzwRootDirPath(context));
        if (sdData == null) {
            sdData = context.getCacheDir();
        }
        File dataDir = new File(sdData, dirName);
        // mkdirs also creates missing parents; the File is returned whether or not creation
        // succeeded.
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }

        return dataDir;
    }

}
