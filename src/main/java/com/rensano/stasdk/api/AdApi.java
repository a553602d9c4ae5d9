/*
 * Declares the ad server calls: fetching ad config, ad lists, game update info and video settings,
 * and reporting ad shows and clicks; each call takes a Context and answers through an
 * HttpCallBack.
 */
package com.rensano.stasdk.api;

import android.content.Context;

import com.rensano.stasdk.lib.http.async.HttpCallBack;

public interface AdApi {

    void getAdConfig(Context context, HttpCallBack callBack);

    void getAdInfo(Context context, HttpCallBack callBack);

    void getGameUpdate(Context context, HttpCallBack callBack);

    void putAdInfo(Context context, String id, String adType, HttpCallBack httpCallBack);

    void putAdInfo(Context context, String id, String adType, String adShow, HttpCallBack httpCallBack);

    void putThirdAdClick(Context context, String url, HttpCallBack httpCallBack);

    void putThirdAdShow(Context context, String url, HttpCallBack httpCallBack);

    void getStaVideoConf(Context context, HttpCallBack callBack);


}
