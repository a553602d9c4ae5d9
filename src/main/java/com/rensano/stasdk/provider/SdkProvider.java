package com.rensano.stasdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldevan.okgo.OkGo;
import com.rensano.stasdk.lib.http.SDKInterceptor;

/**
 * Started with the app, before any activity: keeps the app context for the SDK and sets up image
 * loading and request signing. It serves no data.
 */
public class SdkProvider extends ContentProvider {

    /**
     * Static, and set only in onCreate. SharePrefUtil and ParamUtils dereference it, so they work
     * only after the provider is created.
     */
    public static Context sContext;

    @Override
    public boolean onCreate() {
        // Set first, because the lines after it and every SDK helper read sContext.
        sContext = getContext();
        // ImageLoader must be initialised before any image is loaded.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(sContext));
        // Added here so every request made through OkGo after startup passes through this
        // interceptor.
        OkGo.getInstance().addInterceptor(new SDKInterceptor());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every data call returns null or 0.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
