/*
 * Runs a splash screen that first checks a fixed set of runtime permissions, then fetches an ad
 * configuration whose ad type picks one of several splash ad sources, and finally moves on through
 * TaskManagerUtils.nextPage. Control starts in initView, goes through checkAndRequestPermission to
 * AdManager.getAdConfig, and comes back asynchronously in the HttpCallBack methods, where
 * onSuccess stores the type in StaService.adType and SdkConfig before calling showAd. showAd
 * either starts an SDK splash request, whose callbacks this class also implements, or for "dbgj"
 * asks AdManager for self-served ads and renders them as images. A single Handler carries two
 * message kinds shared by all paths: 1 for a delayed page change and 2 for a once-per-second skip
 * countdown driven by the static next_min.
 */
package com.rensano.adui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rensano.stacore.R;
import com.rensano.stasdk.api.AdManager;
import com.rensano.stasdk.constants.StaSdkConstants;
import com.rensano.stasdk.domain.AdArrays;
import com.rensano.stasdk.domain.AdConfigInfo;
import com.rensano.stasdk.domain.AdInfo;
import com.rensano.stasdk.download.AdDownloader;
import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.resource.activity.BaseActivity;
import com.rensano.stasdk.resource.utils.SdkConfig;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.resource.utils.StringManagerUtils;
import com.rensano.stasdk.resource.utils.TaskManagerUtils;
import com.rensano.stasdk.service.StaService;
import com.rensano.stasdk.utils.LocalSpfUtils;
import com.rensano.tt.config.TTAdManagerHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for two SDK splash APIs (SplashADListener and SplashAdListener), for the
 * AdManager HTTP requests (HttpCallBack) and for clicks on the skip label, so every path reports
 * back into this one instance.
 */
public class SplashAdActivity extends BaseActivity implements SplashADListener, SplashAdListener, HttpCallBack, View
        .OnClickListener {

    private Context mContext;
    public static final String CHANNEL_ID = "mzwsdk";
    public String channelName = "示例广告渠道";
    private SplashAD splashAD;
    private FrameLayout splash_container;
    public boolean canJump = false;
    private TextView skip_view;
    private final static String SKIP_TEXT = "点击跳过 %d";
    /**
     * Minimum time in milliseconds the splash stays up when the SplashAD path reports no ad,
     * counted from fetchSplashADTime.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Set just before the SplashAD request so onNoAD can work out how long the screen has already
     * been shown.
     */
    private long fetchSplashADTime = 0;
    private TTAdNative mTTAdNative;
    /**
     * Load timeout in milliseconds handed to loadSplashAd; when it runs out the SDK calls
     * onTimeout instead of onSplashAdLoad.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Created with the default constructor, so it runs its messages on the looper of the thread
     * that builds the activity; onDestroy clears every queued message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the page change, sent delayed by onNoAD, by the image ad path and
                // by an empty ad list.
                case 1:
                    TaskManagerUtils.nextPage(SplashAdActivity.this);
                    break;
                case 2:
                    // Each tick shows next_min and then lowers it; with next_min = 5 the label
                    // reads 5, 4, 3, 2, 1, 0 about a second apart, and the tick after 0 sees -1
                    // and stops the loop.
                    if (next_min < 0) {
                        return;
                    }
                    skip_view.setText("点击跳过" + (next_min--));
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
            }
        }
    };
    /**
     * Static, so the countdown value is shared by every instance of this activity and outlives it.
     */
    private static int next_min = 0;

    @Override
    public void initBeforeView() {
        mContext = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        TAG = getClass().getName();
        KLog.init(false);
        // Registered here so the channel exists before any ad download or other code posts
        // notifications to CHANNEL_ID.
        createNotificationChannel();
    }

    @Override
    public void setView() {
        // Layout and view ids are looked up by name in the running package, so the resources only
        // have to exist under these names in the host app.
        setContentView(getResources().getIdentifier("mzw_activity_welcome_ad", "layout", getPackageName()));
    }

    @Override
    public void initView() {
        splash_container = findViewById(getResources().getIdentifier("splash_container", "id", getPackageName()));
        skip_view = findViewById(getResources().getIdentifier("skip_view", "id", getPackageName()));
        skip_view.setOnClickListener(this);
        // All ad loading waits behind this permission check; nothing is fetched until every
        // permission in needPermissions is granted.
        checkAndRequestPermission();
    }

    private void createNotificationChannel() {
        // Notification channels only exist from API 26 on; older versions need no channel, so
        // nothing is created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager
                    .IMPORTANCE_DEFAULT);
            channel.setDescription(channelName);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Must run after StaService.adType is set; "qq", "baidu" and "toutiao" start an SDK splash,
     * "dbgj" sends a second request that answers in onSuccess with "ad/ad.php", and any other
     * value, including the empty string set by onFailure, leaves the splash at once.
     */
    public void showAd() {
        KLog.w("showad", StaService.ori + "--------");
        KLog.w(TAG, "showAd()", "showAd方法被调起，当前adType为：" + StaService.adType);
        switch (StaService.adType) {
            case "qq":
                fetchQQSplashAD(this, splash_container, skip_view, this, 0);
                break;
            case "dbgj":
                // Asynchronous; the response arrives in onSuccess or onFailure with the url
                // "ad/ad.php".
                AdManager.getAdInfo(this, this);
                break;
            case "baidu":
                fetchBaiDuSplashAD(this, splash_container, this, true);
                break;
            case "toutiao":
                KLog.w("-----");
                initTT();
                fetchTTSplashAD();
                break;
            default:
                TaskManagerUtils.nextPage(this);
                break;
        }
    }

    private void initTT() {
        TTAdManagerHolder.init(this);
    }

    private void fetchTTSplashAD() {
        String appId;
        // The configured app id is used as the ad slot code id on this path; when it is null or
        // empty a fixed literal is sent instead.
        if (!StringManagerUtils.isNull(SdkConfig.getApp_id())) {
            appId = SdkConfig.getApp_id();
        } else {
            appId = "YOUR_TT_CODE_ID";
        }
        //step1:创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //step3:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(appId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // This path never updates skip_view, so it is hidden; skipping and the end of the
        // countdown arrive through onAdSkip and onAdTimeOver instead.
        skip_view.setVisibility(View.GONE);

        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                showToast(message);
                TaskManagerUtils.nextPage(SplashAdActivity.this);
            }

            @Override
            @MainThread
            public void onTimeout() {
                KLog.w("开屏广告加载超时");
                TaskManagerUtils.nextPage(SplashAdActivity.this);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                KLog.w(TAG, "开屏广告请求成功");
                // A null ad returns without calling nextPage, so the screen then stays until the
                // user taps skip or another route moves on.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is only attached while the activity is still alive; if the SDK gives no
                // view or the container is missing, the splash is left at once.
                if (view != null && splash_container != null && !SplashAdActivity.this
                        .isFinishing()) {
                    splash_container.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    splash_container.addView(view);
                } else {
                    TaskManagerUtils.nextPage(SplashAdActivity.this);
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View trackView, int interactionType) {
                        KLog.w(TAG, "onAdClicked---->开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View trackView, int interactionType) {
                        KLog.w(TAG, "onAdShow---->开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        KLog.w(TAG, "onAdSkip---->开屏广告跳过");
                        TaskManagerUtils.nextPage(SplashAdActivity.this);
                    }

                    @Override
                    public void onAdTimeOver() {
                        KLog.w(TAG, "onAdTimeOver---->开屏广告倒计时结束");
                        TaskManagerUtils.nextPage(SplashAdActivity.this);
                    }
                });
                //监听下载状态并记录日志
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Keeps onDownloadActive from logging on every progress update; only the
                        // first one is logged.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String
                                appName) {
                            if (!hasShow) {
                                KLog.w("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String
                                appName) {
                            KLog.w("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String
                                appName) {
                            KLog.w("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            KLog.w("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            KLog.w("安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Registers the app id with AdView.setAppSid before building SplashAd, so the SDK knows the
     * app when the request starts; results come back to splashadListener through onAdPresent,
     * onAdDismissed, onAdFailed and onAdClick.
     */
    private void fetchBaiDuSplashAD(Activity activity, FrameLayout adContainer, SplashAdListener splashadListener, boolean
            canJump) {
        String appId;
        if (!StringManagerUtils.isNull(SdkConfig.getApp_id())) {
            appId = SdkConfig.getApp_id();
        } else {
            appId = "YOUR_BAIDU_APP_ID";
        }
        String splashId;
        if (!StringManagerUtils.isNull(SdkConfig.getSplashId())) {
            splashId = SdkConfig.getSplashId();
        } else {
            splashId = "YOUR_BAIDU_SPLASH_ID";
        }

        AdView.setAppSid(activity, appId);
        // The SplashAd object is not stored; the request runs and reports to the listener on its
        // own.
        new SplashAd(activity, adContainer, splashadListener, splashId, true);
    }

    /**
     * Both ids come from SdkConfig, filled by onSuccess from the "app_id" and "id1" keys of
     * sdk_config, and fall back to fixed literals when those are null or empty.
     */
    private void fetchQQSplashAD(Activity activity, ViewGroup container, View skipContainer, SplashADListener
            splashADListener, int fetchDelay) {
        String appId;
        if (!StringManagerUtils.isNull(SdkConfig.getApp_id())) {
            appId = SdkConfig.getApp_id();
        } else {
            appId = "YOUR_GDT_APP_ID";
        }
        String splashId;
        if (!StringManagerUtils.isNull(SdkConfig.getSplashId())) {
            splashId = SdkConfig.getSplashId();
        } else {
            splashId = "YOUR_GDT_SPLASH_ID";
        }
        // Fixed key/value pairs passed to the SplashAD constructor with every request.
        Map<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("tag_s1", "value_s1");
        extraInfo.put("tag_s2", "value_s2");
        // Taken right before the request so onNoAD measures the time spent loading.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, skipContainer, appId, splashId, splashADListener, fetchDelay, extraInfo);
        // The ad is shown inside container, while skipContainer is the view onADTick rewrites with
        // the remaining seconds.
        splashAD.fetchAndShowIn(container);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so the check in onResume only passes if no onPause has run since
        // the previous onResume set the flag.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            // Leaves the splash when canJump is still true at resume; the first resume never does,
            // because the field starts as false.
            TaskManagerUtils.nextPage(this);
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending page changes and countdown ticks so none of them fire against an activity
        // that has been destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onADDismissed() {
        KLog.w(TAG, "onADDismissed()", "GDT启屏广告关闭");
        // Leaving on dismissal covers both the skip tap and the natural end of the SplashAD
        // countdown.
        TaskManagerUtils.nextPage(SplashAdActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes these keys so pressing them does not close the splash while an ad is loading or
        // showing.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onADPresent() {
        KLog.w(TAG, "onADPresent()", "GDT启屏广告成功展示");
        KLog.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        KLog.i("AD_DEMO", "SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD
                .getExt().get("clickUrl") : ""));
        KLog.w(TAG, "onADClicked()", "GDT启屏广告被点击");
        // Removes any queued page change before moving on, so the delayed message 1 cannot call
        // nextPage a second time.
        handler.removeMessages(1);
        TaskManagerUtils.nextPage(this);
    }

    @Override
    public void onADTick(long millis) {
        KLog.i("AD_DEMO", "SplashADTick " + millis + "ms");
        if (skip_view != null) {
            // Rounds to whole seconds: 4600 ms gives 4.6, shown as 5, while 400 ms gives 0.4,
            // shown as 0.
            skip_view.setText(String.format(SKIP_TEXT, Math.round(millis / 1000f)));
        }
        KLog.w(TAG, "onADTick()", "GDT启屏广告倒计时：" + Math.round(millis / 1000f));
    }

    @Override
    public void onADExposure() {
        KLog.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onNoAD(AdError adError) {
        KLog.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        KLog.w(TAG, "onNoAD()", adError.getErrorMsg() + "GDT启屏广告加载失败，失败码：" + adError.getErrorCode());
        //无广告时，从拉取广告开始算开屏至少持续minSplashTimeWhenNoAD毫秒再跳转，避免类似“闪退”的视觉体验
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗的时间
        // Pads the splash to at least minSplashTimeWhenNoAD: if onNoAD arrives 600 ms after the
        // fetch the delay is 2000 − 600 = 1400 ms, and after 2500 ms it is 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD -
                alreadyDelayMills;
        handler.sendEmptyMessageDelayed(1, shouldDelayMills);
    }

    @Override
    public void onAdPresent() {
        KLog.w(TAG, "onAdPresent()", "BD启屏广告成功展示");
        // This SDK shows no countdown of its own on skip_view here, so a five-second countdown is
        // started with message 2.
        next_min = 5;
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onAdDismissed() {
        KLog.w(TAG, "onAdDismissed()", "BD启屏广告关闭");
        // Dismissal and failure both leave the splash, so this path never waits on the handler.
        TaskManagerUtils.nextPage(this);
    }

    @Override
    public void onAdFailed(String reason) {
        KLog.w(TAG, "onAdFailed()", "BD启屏广告加载失败，失败原因：" + reason);
        TaskManagerUtils.nextPage(this);
    }

    @Override
    public void onAdClick() {
        KLog.w(TAG, "onAdClick()", "BD启屏广告被点击");
        // Removes any queued page change first, as in onADClicked, so nextPage is not called
        // twice.
        handler.removeMessages(1);
        TaskManagerUtils.nextPage(this);
    }

    /**
     * Handles the two AdManager requests by url: "ad/ad_config.php" picks and stores the ad type
     * and SDK ids and then calls showAd, and "ad/ad.php" renders self-served splash images.
     */
    @Override
    public void onSuccess(String url, Bundle content) {
        if ("ad/ad_config.php".equals(url)) {
            AdConfigInfo info = (AdConfigInfo) content.getSerializable("content");
            if (info != null) {
                String adShow = info.getAd_show();
                // The ad type is saved both in the "sta_sdk" store and, below, through
                // SharePrefUtil under "ad_show", next to the positions and show time.
                LocalSpfUtils.putStringShared(this, "sta_sdk", "adType", adShow);
                StaService.adType = adShow;
                // A null or empty ad_show leaves the splash before any of the preferences below
                // are written.
                if (StringManagerUtils.isNull(StaService.adType)) {
                    TaskManagerUtils.nextPage(this);
                    return;
                }
                // 保存配置信息
                SharePrefUtil.putString("ad_show", StaService.adType);
                SharePrefUtil.putString("ad_positions", info.getAd_positions());
                SharePrefUtil.putString("ad_show_time", info.getAd_show_time());

                String config = info.getSdk_config();
                if (!StringManagerUtils.isNull(config)) {
                    // Only "qq" and "baidu" read ids from the JSON: "app_id" plus "id1" for the
                    // splash, "id2" and "id3" for the other SdkConfig ids; for other types
                    // SdkConfig keeps whatever values it held before.
                    switch (StaService.adType) {
                        case "qq":
                        case "baidu":
                            JSONObject jsonObject = JSONObject.parseObject(config);
                            SdkConfig.setApp_id(jsonObject.getString("app_id"));
                            SdkConfig.setSplashId(jsonObject.getString("id1"));
                            SdkConfig.setInnerId(jsonObject.getString("id2"));
                            SdkConfig.setBannerId(jsonObject.getString("id3"));
                            break;

                    }
                }
                // showAd runs only when the response carried a non-null AdConfigInfo; with a null
                // one the splash stays until the skip label is tapped.
                showAd();

            }
        } else if ("ad/ad.php".equals(url)) {
            AdArrays ad = (AdArrays) content.getSerializable("content");
            // When the response is missing, has no list or has no splash-position entry, the else
            // branch below leaves at once through message 1.
            if (ad != null && ad.getInfos() != null && containSplash(ad)) {
                for (final AdInfo info : ad.getInfos()) {
                    // Every matching entry adds its own full-screen ImageView; with several
                    // entries the last one added lies on top in the FrameLayout.
                    if (StaSdkConstants.AD_POSITION_SPLASH.equals(info.getAd_position())) {
                        //开屏
                        ImageView iv_ad = new ImageView(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        iv_ad.setLayoutParams(params);
                        iv_ad.setScaleType(ImageView.ScaleType.FIT_XY);

                        // Clicking removes the queued page change and leaves the splash, then
                        // reports the click and, for the href and download paths, opens the link
                        // or starts the download.
                        iv_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.removeMessages(1);
                                TaskManagerUtils.nextPage(SplashAdActivity.this);
                                AdManager.putAdInfo(SplashAdActivity.this, info.getId(), StaSdkConstants.AD_OPT_CLICK, StaService.adType,
                                        SplashAdActivity.this);
                                switch (info.getType()) {
                                    // Type "2" entries additionally report the click to their own
                                    // click_url.
                                    case "2":
                                        // 第三方广告
                                        AdManager.putThirdAdClick(SplashAdActivity.this, info.getClick_url(), SplashAdActivity.this);
                                        break;
                                }
                                // A non-empty href_path opens with ACTION_VIEW, so the system
                                // chooses the app that handles the URI.
                                if (!TextUtils.isEmpty(info.getHref_path())) {
                                    Uri uri = Uri.parse(info.getHref_path());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }

                                // The download runs in addition to any link opened just above when
                                // both paths are set.
                                if (!TextUtils.isEmpty(info.getDown_path())) {
                                    AdDownloader.downloadFile(info, SplashAdActivity.this);
                                }
                            }
                        });

                        splash_container.addView(iv_ad);

                        ImageLoader.getInstance().displayImage(info.getPic_path(), iv_ad, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // An image that fails to load leaves the splash straight away, so
                                // a broken picture is never left on screen.
                                TaskManagerUtils.nextPage(SplashAdActivity.this);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                AdManager.putAdInfo(SplashAdActivity.this, info.getId(), StaSdkConstants.AD_OPT_SHOW, StaService
                                        .adType, SplashAdActivity.this);
                                AdManager.putThirdAdShow(info.getType(), SplashAdActivity.this, info.getShow_url(),
                                        SplashAdActivity.this);
                                // ad_stop_time is whole seconds as a decimal string; "5" schedules
                                // the page change after 5000 ms and starts the countdown at 5, and
                                // a non-numeric value makes parseInt throw NumberFormatException.
                                handler.sendEmptyMessageDelayed(1, Integer.parseInt(info.getAd_stop_time()) * 1000);
                                next_min = Integer.parseInt(info.getAd_stop_time());
                                handler.sendEmptyMessage(2);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }
                }
            } else {
                // A delay of 0 still goes through the handler, so the page change runs on a later
                // looper turn, not inside this callback.
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }
    }

    /**
     * True as soon as one entry has the splash position; a null response, a null list or an empty
     * list all give false.
     */
    private boolean containSplash(AdArrays ad) {
        if (ad != null && ad.getInfos() != null && !ad.getInfos().isEmpty()) {
            for (AdInfo adInfo : ad.getInfos()) {
                if (StaSdkConstants.AD_POSITION_SPLASH.equals(adInfo.getAd_position())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onFailure(String url, String content, String code) {
        if ("ad/ad_config.php".equals(url)) {
            // A failed config request clears the ad type, so showAd takes its default branch and
            // leaves the splash.
            StaService.adType = "";
            showAd();
        } else if ("ad/ad.php".equals(url)) {
            // A failed ad request leaves the splash through message 1 with no delay.
            handler.sendEmptyMessageDelayed(1, 0);
        }
    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onFinish(String url) {

    }

    @Override
    public void onCancel(String url) {
        if ("ad/ad_config.php".equals(url)) {
            showAd();
        }
    }

    @Override
    public void onClick(View v) {
        // Matches against R.id.skip_view, the id from the stacore R class, while initView resolves
        // the view by name; the tap leaves the splash.
        switch (v.getId()) {
            case R.id.skip_view:
                TaskManagerUtils.nextPage(SplashAdActivity.this);
                break;
        }

    }

    /**
     * Every entry must be granted before the ad configuration is requested.
     */
    protected String[] needPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    private boolean flag = true;

    /**
     * Returns the entries not granted, in input order; an empty list means all are granted, and
     * the result is never null.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                System.out.println("___________________"+perm);
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = findDeniedPermissions(needPermissions);
        if (lackedPermission != null && lackedPermission.size() > 0) {
            // The dialog cannot be dismissed with back or an outside tap, so the user must either
            // quit or go to the settings.
            new AlertDialog.Builder(this).setMessage("请在设置中开启存储空间以及系统设置和位置权限，使游戏正常运行")
                    .setTitle("").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getAppTasks needs API 21, hence the annotation; every task of the app is
                    // finished and removed, then the process exits.
                    ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context
                            .ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
                    for (ActivityManager.AppTask appTask : appTaskList) {
                        appTask.finishAndRemoveTask();
                    }
                    System.exit(0);
                }
            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's details page in the system settings and finishes the
                    // activity, so the permission check runs again only when the splash is opened
                    // anew.
                    final String CUSTOM_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
                    Toast.makeText(mContext, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    Intent settingIntent = new Intent(CUSTOM_SETTINGS);
                    settingIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(settingIntent);
                    finish();
                }
            }).show();
        }
        else {
            // With every permission granted, the config request starts the chain that ends in
            // onSuccess and showAd.
            AdManager.getAdConfig(this, this);
        }
    }

    /**
     * An empty array has no denied entry and so counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 0x400 with every result granted requests the config; any other code or
        // any denial sends the user to the app settings and finishes the activity.
        if (requestCode == 0x400&&hasAllPermissionsGranted(grantResults)) {
            AdManager.getAdConfig(this, this);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            final String CUSTOM_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
            Intent settingIntent = new Intent(CUSTOM_SETTINGS);
            settingIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(settingIntent);
            finish();
        }
    }
}
