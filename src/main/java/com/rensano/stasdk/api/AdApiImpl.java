/*
 * Implements AdApi with OkGo POST requests. The server calls start from
 * ParamUtils.getGeneralParams, add their own fields, parse the JSON reply with fastjson and answer
 * the HttpCallBack with a Bundle. Results are tagged with a path string that callers match on.
 * This is the relative script path, except in getGameUpdate, where it is the full URL. Errors
 * become an ApiException and are passed on as a string code and message, and a reply that parses
 * to null becomes failure code "0". Third-party show and click pings go through
 * HttpUtilsSDK.httpsRequest instead.
 */
package com.rensano.stasdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rensano.stasdk.domain.AdArrays;
import com.rensano.stasdk.domain.AdConfigInfo;
import com.rensano.stasdk.domain.AdInfo;
import com.rensano.stasdk.domain.ResponseStaPayApi;
import com.rensano.stasdk.domain.UpdateInfo;
import com.rensano.stasdk.lib.http.HttpUtilsSDK;
import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.provider.SdkProvider;
import com.rensano.stasdk.resource.utils.DeviceUtil;
import com.rensano.stasdk.resource.utils.ParamUtils;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.resource.utils.Utils;
import com.raldevan.okgo.OkGo;
import com.raldevan.okgo.exception.ApiException;
import com.raldevan.okgo.exception.ExceptionFactory;
import com.raldevan.okgo.widget.OkGoCallBack;
import com.socks.library.KLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("CheckResult")
public class AdApiImpl implements AdApi {

    /**
     * Asks for the newest version of the host package. mzw_showtime is "0" when the fixed market
     * package is installed; otherwise it comes from Utils.getMZWShowtimeSP().
     */
    @Override
    public void getGameUpdate(Context context, final HttpCallBack callBack) {
        final String url = "http://api.appmarket.example/client_v8/game_update_vst/get_newgame_version/";
        final ConcurrentHashMap<String, String> concurrentHashMap = ParamUtils.getGeneralParams();
        if (Utils.isAppInstall(context, "com.muzhiwan.market")) {
            concurrentHashMap.put("mzw_showtime", "0");
        } else {
            concurrentHashMap.put("mzw_showtime", Utils.getMZWShowtimeSP() + "");
        }
        concurrentHashMap.put("package", context.getPackageName());
        OkGo.getInstance().post(url).addParams(concurrentHashMap).execute(new OkGoCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // A null parse result is reported as failure code "0" with the message 数据请求失败
                // (data request failed).
                UpdateInfo info = JSON.parseObject(response, UpdateInfo.class);
                if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", info);
                    callBack.onSuccess(url, bundle);
                } else {
                    callBack.onFailure(url, "0", "数据请求失败");
                }
            }

            @Override
            public void onFail(Exception e) {
                // Errors that are not already an ApiException are converted by ExceptionFactory,
                // so the callback receives a code and a message; the code is turned into a string
                // by appending "".
                ApiException exception;
                if (e instanceof ApiException) {
                    exception = (ApiException) e;
                } else {
                    exception = ExceptionFactory.getInstance().create(e);
                }
                callBack.onFailure(url, exception.getErrorCode() + "", exception.getErrorMsg());
            }
        });
    }

    /**
     * Fetches the ad configuration and reports a time window kept in SharePrefUtil. Unlike
     * getAdInfo, it reads mzw_showtime from Utils.getMZWShowtime(), and it also sends packageName,
     * tuid and userName.
     */
    @Override
    public void getAdConfig(Context context, final HttpCallBack callBack) {
        final String url = "http://stat.adserver.example/ad/ad_config.php";
        final ConcurrentHashMap<String, String> concurrentHashMap = ParamUtils.getGeneralParams();
        concurrentHashMap.put("package", context.getPackageName());
        if (Utils.isAppInstall(context, "com.muzhiwan.market")) {
            concurrentHashMap.put("mzw_showtime", "0");
        } else {
            concurrentHashMap.put("mzw_showtime", Utils.getMZWShowtime() + "");
        }
        Log.i("package", context.getPackageName());
        // Both keys default to 0, so on first use diffTime is 0 and the else branch runs.
        Long startTime = SharePrefUtil.getLong("start_time", 0L);
        Long endTime = SharePrefUtil.getLong("endTime", 0L);
        Long diffTime = endTime - startTime;
        // With stored values 1000 and 61000, the request carries start_time 1000, endTime 61000
        // and difftime 60000.
        if (diffTime > 0) {
            concurrentHashMap.put("start_time", startTime.toString());
            concurrentHashMap.put("endTime", endTime.toString());
            concurrentHashMap.put("difftime", diffTime.toString());
        } else {
            concurrentHashMap.put("start_time", "");
            concurrentHashMap.put("endTime", "");
            concurrentHashMap.put("difftime", "");
            saveTime();
            Intent intent = new Intent();
            intent.setAction("com.muzhiwan.time");
            context.sendBroadcast(intent);
        }
        // Relies on SdkProvider.sContext already holding a context.
        concurrentHashMap.put("packageName", SdkProvider.sContext.getPackageName());
        concurrentHashMap.put("tuid", DeviceUtil.getUid());
        concurrentHashMap.put("userName", DeviceUtil.getUserName());
        OkGo.getInstance().post(url).addParams(concurrentHashMap).execute(new OkGoCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                KLog.w("response", response);

                AdConfigInfo adConfigInfo = JSON.parseObject(response, AdConfigInfo.class);
                if (adConfigInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", adConfigInfo);
                    callBack.onSuccess("ad/ad_config.php", bundle);

                } else {
                    callBack.onFailure("ad/ad_config.php", "0", "数据请求失败");
                }
                // The stored window is reset to the current time whether the reply parses or not,
                // and on network failure too, so the next request measures from this point.
                saveTime();
            }

            @Override
            public void onFail(Exception e) {

                ApiException exception;
                if (e instanceof ApiException) {
                    exception = (ApiException) e;
                } else {
                    exception = ExceptionFactory.getInstance().create(e);
                }

                callBack.onFailure("ad/ad_config.php", exception.getErrorCode() + "", exception.getErrorMsg());
                saveTime();
            }
        });
    }

    /**
     * Writes start_time first and endTime second, each from its own clock read, so the two values
     * may differ by a millisecond or so.
     */
    private void saveTime() {
        SharePrefUtil.putLong("start_time", System.currentTimeMillis());
        SharePrefUtil.putLong("endTime", System.currentTimeMillis());
    }

    /**
     * Fetches the ad list and answers with the path ad/ad.php, which
     * MzwInterstitialAdActivity.onSuccess compares against.
     */
    @Override
    public void getAdInfo(Context context, final HttpCallBack callBack) {
        final String url = "http://stat.adserver.example/ad/ad.php";
        final ConcurrentHashMap<String, String> concurrentHashMap = ParamUtils.getGeneralParams();
        if (Utils.isAppInstall(context, "com.muzhiwan.market")) {
            concurrentHashMap.put("mzw_showtime", "0");
        } else {
            concurrentHashMap.put("mzw_showtime", Utils.getMZWShowtimeSP() + "");
        }
        concurrentHashMap.put("package", context.getPackageName());
        OkGo.getInstance().post(url).addParams(concurrentHashMap).execute(new OkGoCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                KLog.w("response", response);

                // The reply must be a JSON array of AdInfo; it is wrapped in AdArrays so the list
                // fits into the Bundle as one Serializable, and an empty array still counts as
                // success.
                List<AdInfo> list = JSON.parseArray(response, AdInfo.class);
                if (list != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", new AdArrays(list));
                    callBack.onSuccess("ad/ad.php", bundle);

                } else {
                    callBack.onFailure("ad/ad.php", "0", "数据请求失败");
                }
            }

            @Override
            public void onFail(Exception e) {
                ApiException exception;
                if (e instanceof ApiException) {
                    exception = (ApiException) e;
                } else {
                    exception = ExceptionFactory.getInstance().create(e);
                }
                callBack.onFailure("ad/ad.php", exception.getErrorCode() + "", exception.getErrorMsg());
            }
        });
    }

    /**
     * Records an ad event by sending id and ad_type to the click script; on success the reply body
     * is ignored and an empty Bundle is returned with the path ad/click.php.
     */
    @Override
    public void putAdInfo(Context context, String id, String adType, final HttpCallBack callBack) {
        final String url = "ad/click.php";
        ConcurrentHashMap<String, String> concurrentHashMap = ParamUtils.getGeneralParams();
        concurrentHashMap.put("package", context.getPackageName());
        concurrentHashMap.put("id", id);
        concurrentHashMap.put("ad_type", adType);
        OkGo.getInstance().post("http://stat.adserver.example/" + url).addParams(concurrentHashMap).execute(new OkGoCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                callBack.onSuccess(url, new Bundle());
            }

            @Override
            public void onFail(Exception e) {
                ApiException exception;
                if (e instanceof ApiException) {
                    exception = (ApiException) e;
                } else {
                    exception = ExceptionFactory.getInstance().create(e);
                }
                callBack.onFailure(url, exception.getErrorCode() + "", exception.getErrorMsg());
            }
        });
    }

    /**
     * Same as the four-argument form, but also sends ad_show.
     */
    @Override
    public void putAdInfo(Context context, String id, String adType, String adShow, final HttpCallBack callBack) {
        final String url = "ad/click.php";
        ConcurrentHashMap<String, String> concurrentHashMap = ParamUtils.getGeneralParams();
        concurrentHashMap.put("package", context.getPackageName());
        concurrentHashMap.put("id", id);
        concurrentHashMap.put("ad_type", adType);
        concurrentHashMap.put("ad_show", adShow);
        OkGo.getInstance().post("http://stat.adserver.example/" + url).addParams(concurrentHashMap).execute(new OkGoCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                callBack.onSuccess(url, new Bundle());
            }

            @Override
            public void onFail(Exception e) {

                ApiException exception;
                if (e instanceof ApiException) {
                    exception = (ApiException) e;
                } else {
                    exception = ExceptionFactory.getInstance().create(e);
                }

                callBack.onFailure(url, exception.getErrorCode() + "", exception.getErrorMsg());
            }
        });
    }

    /**
     * Requests the given third-party URL through HttpUtilsSDK.httpsRequest and relays its
     * callbacks, except onStart, which is dropped. On success any content is replaced with an
     * empty Bundle, and the path passed on is the one HttpUtilsSDK reports.
     */
    @Override
    public void putThirdAdClick(Context context, String url, final HttpCallBack callBack) {

        KLog.e("-----------------------------------------------");
        HttpUtilsSDK.httpsRequest(context, url, new HttpCallBack() {
            @Override
            public void onStart(String path) {
            }

            @Override
            public void onSuccess(String path, Bundle content) {
                callBack.onSuccess(path, new Bundle());
            }

            @Override
            public void onFailure(String path, String errorCode, String errorMsg) {
                callBack.onFailure(path, errorCode, errorMsg);
            }

            @Override
            public void onCancel(String path) {
                callBack.onCancel(path);
            }

            @Override
            public void onFinish(String path) {
                callBack.onFinish(path);

            }
        });
    }

    /**
     * Show pings use exactly the same request as click pings; only the URL passed in differs.
     */
    @Override
    public void putThirdAdShow(Context context, String url, HttpCallBack httpCallBack) {
        putThirdAdClick(context, url, httpCallBack);
    }

    /**
     * Fetches video settings using only the general parameters. It returns videoappid, videoid and
     * ismandatory as separate Bundle values rather than under the key content.
     */
    @Override
    public void getStaVideoConf(Context context, final HttpCallBack callBack) {
        final String url = "ad/server_video_conf.php";
        ConcurrentHashMap<String, String> concurrentHashMap = ParamUtils.getGeneralParams();

        OkGo.getInstance().post("http://stat.adserver.example/" + url).addParams(concurrentHashMap).execute(new OkGoCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                KLog.e("response", response);
                ResponseStaPayApi responseApi = JSON.parseObject(response, ResponseStaPayApi.class);
                if (responseApi != null) {
                    Bundle content = new Bundle();
                    content.putString("videoappid", responseApi.getVideoappid());
                    content.putString("videoid", responseApi.getVideoid());
                    content.putInt("ismandatory", responseApi.getIsMandatory());
                    callBack.onSuccess(url, content);
                } else {
                    callBack.onFailure(url, "0", "数据请求失败");
                }
            }

            @Override
            public void onFail(Exception e) {
                ApiException exception;
                if (e instanceof ApiException) {
                    exception = (ApiException) e;
                } else {
                    exception = ExceptionFactory.getInstance().create(e);
                }
                callBack.onFailure(url, exception.getErrorCode() + "", exception.getErrorMsg());
            }
        });
    }
}
