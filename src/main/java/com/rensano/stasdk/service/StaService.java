/*
 * Long-running service that loads the host's SDK settings, watches which app is in front and
 * launches an interstitial ad activity when the host app comes back to the foreground. onCreate
 * restores the settings from shared preferences, registers a package add/remove receiver and
 * starts a one-second timer. On each tick the timer thread runs isAppForeground and, on a return,
 * posts MSG_SHOW_FULLBANNER to the main-thread handler, which picks the ad activity by adType.
 * Bound clients call StaServiceImpl: doInit parses and saves the JSON settings and opens the
 * splash ad, and doPay requests the video config. HTTP results come back through the HttpCallBack
 * methods, which store banner ad info and display times in fields, several of them public static
 * and shared with other classes.
 */
package com.rensano.stasdk.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.AdView;
import com.rensano.adui.InterstitialAdActivity;
import com.rensano.adui.MzwInterstitialAdActivity;
import com.rensano.adui.SplashAdActivity;
import com.rensano.stasdk.api.AdManager;
import com.rensano.stasdk.constants.StaSdkConstants;
import com.rensano.stasdk.domain.AdArrays;
import com.rensano.stasdk.domain.AdInfo;
import com.rensano.stasdk.download.AdDownloader;
import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.resource.receiver.AppBroadcastReceiver;
import com.rensano.stasdk.resource.utils.LoggerUtils;
import com.rensano.stasdk.resource.utils.StringManagerUtils;
import com.rensano.stasdk.resource.utils.TaskManagerUtils;
import com.rensano.stasdk.resource.view.AdWindowView;
import com.rensano.stasdk.utils.LocalSpfUtils;
import com.qq.e.ads.banner.BannerView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告前台服务，等待恢复前台的时候弹出广告
 */
public class StaService extends Service implements HttpCallBack {

    private static final String TAG = StaService.class.getName();

    private Timer timer;

    private BannerView bv_top;
    private BannerView bv_down;
    private AdView av_top;
    private AdView av_down;

    //广告配置类型值：
    //1、速达广告 dbgj
    //2、QQ广告 qq
    //3、今日头条广告 toutiao
    //4、百度广告 baidu
    public static String adType;

    //视频奖励开关
    public static String videoReward;
    //debug模式开关
    public static String debug;

    /**
     * Screen orientation code; it stays 0 until initJson has saved a value, because onCreate reads
     * it with its current value as the default.
     */
    public static int ori;
    //真正的入口页面
    public static String realMainActivity;
    //标签
    public static String tag;
    //密钥
    public static String secret;
    //上下文
    public static Context context;

    private AdWindowView halfFullView;

    public static Activity gameActivity;//游戏的第一个页面

    /**
     * Writes a static field, so the activity is shared by every instance of the service.
     */
    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }


    // serviceimpl外部进程调用sdk方法
    private StaServiceImpl impl = new StaServiceImpl();



    // 消息：展示插屏广告 / 清除广告
    public final static int MSG_SHOW_FULLBANNER = 32;
    /**
     * Handler message codes: 32 launches an interstitial, while 48 only removes clear messages
     * that are still queued.
     */
    public final static int MSG_CLEAR_BANNER = 48;

    /**
     * Built-in video ids that onSuccess uses in place of the server's ids when the server config
     * is not mandatory.
     */
    private String mVideoAppid = "rtp4pmx7";
    private String mVideoid = "syotepdd";

    private String mStaProductInfo = "";

    /**
     * Set to true when the dbgj interstitial is launched; this class never resets it.
     */
    private static boolean isShowFullAd; //是否已经展示了插屏

    /**
     * Package and activity seen at the previous tick. Starting with this app's own package means
     * the first ticks that find this app already on top do not count as a return.
     */
    private String lastPackageName = "";
    private String lastActivityName = "";
    private static List<String> activityPages;

    private AppBroadcastReceiver receiver;
    /**
     * Created on the main thread that builds the service, so the timer thread's messages run work
     * such as startActivity there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_FULLBANNER://全屏广告
                    {
                        KLog.e(TAG, "监听到界面变化，准备展示插屏广告，广告类型为："+ adType);
                        KLog.w("handler.MSG_SHOW_FULLBANNER", "监听到界面变化，准备展示插屏广告，广告类型为："+ adType);
                    }
                    // Drops show requests still queued, so ticks that piled up launch only one ad.
                    handler.removeMessages(MSG_SHOW_FULLBANNER);
                    // A switch on a null String throws NullPointerException, so null falls back to
                    // dbgj; a value not listed below launches nothing.
                    if (adType == null) {
                        adType = "dbgj";
                    }
                    switch (adType) {
                        case "dbgj":
                        {
                            isShowFullAd = true;
                            KLog.e(TAG, "准备跳转插屏广告");
                            Intent intent = new Intent(StaService.this, MzwInterstitialAdActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a Service context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                            break;
                        case "baidu":
                        case "qq":
                        case "toutiao":
                        {
                            KLog.e(TAG, "准备跳转插屏广告");
                            // The three third-party types share one interstitial activity.
                            Intent intent = new Intent(StaService.this, InterstitialAdActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            if ("baidu".equals(adType)) {
                            }
                        }
                            break;
                    }
                    break;

                case MSG_CLEAR_BANNER://销毁所有
                    {
                        handler.removeMessages(MSG_CLEAR_BANNER);
                    }
                    break;
            }
        }
    };

    /**
     * Latest ad info per position from an ad/ad.php response; replaced whenever a newer response
     * lists that position.
     */
    private AdInfo topBannerInfo = null;
    private AdInfo downBannerInfo = null;
    private AdInfo fullScreenInfo = null;
    private AdInfo halfScreenInfo = null;

    private AdWindowView topBannerView;
    private AdWindowView downBannerView;
    private AdWindowView fullView;

    /**
     * Display time of each banner in milliseconds, derived from the server's seconds value in
     * onSuccess.
     */
    public static int SHOWBANNERTIME_TOP;
    public static int SHOWBANNERTIME_DOWN;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("in ", "---------");

        // Set before anything else because RefreshTask exits early while context is null.
        StaService.context = this;
        activityPages = new ArrayList<>();
        lastPackageName = this.getPackageName();

        // Each saved setting is read with the current static value as its default, so values that
        // initJson wrote survive a restart of the service process.
        ori = LocalSpfUtils.getIntShared(StaService.this,"sta_sdk","ori",ori);
        realMainActivity = LocalSpfUtils.getStringShared(StaService.this,"sta_sdk","realMainActivity",realMainActivity);
        tag = LocalSpfUtils.getStringShared(StaService.this,"sta_sdk","tag",tag);

        videoReward = LocalSpfUtils.getStringShared(StaService.this,"sta_sdk","videoReward",videoReward);
        debug = LocalSpfUtils.getStringShared(StaService.this,"sta_sdk","debug",debug);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter must declare that scheme or it
        // matches nothing.
        filter.addDataScheme("package");
        //这里动态注册广播,为了监听外部的应用是否有安装和卸载的广播
        if (receiver == null) {
            receiver = new AppBroadcastReceiver();
        }
        this.registerReceiver(receiver, filter);
        Log.w("finish", "-----");

        //监听页面变化
        LoggerUtils.logInfo(TAG, "onBind", "timer");
        if (timer == null) {
            timer = new Timer();
            // Checks the foreground page every second, starting after 5 seconds, until onDestroy.
            timer.scheduleAtFixedRate(new RefreshTask(), 5000, 1000);
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the activity start to
     * the handler.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            if (context == null) {
                return;
            }
            // isAppForeground is true only on the tick when the app comes back to the front, so
            // one return posts one message.
            boolean pageChanged = isAppForeground(context);
            if (pageChanged) {
                KLog.e(TAG, "当前判断的pageChanged为" + pageChanged);
            }
            if (pageChanged) {
                handler.sendEmptyMessage(MSG_SHOW_FULLBANNER);
            }
        }
    }

    /**
     * 外部跳转的webview
     */
    private void skipToWeb(AdInfo info) {
        // A link opens in whatever app handles ACTION_VIEW, and a download path is fetched as
        // well, so an ad with both does both.
        if (!TextUtils.isEmpty(info.getHref_path())) {
            Uri uri = Uri.parse(info.getHref_path());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        if (!TextUtils.isEmpty(info.getDown_path())) {
            AdDownloader.downloadFile(info, context);
        }
        //点击流水上传，区别是否为第三方广告
        switch (info.getType()) {
            // Type 2 marks a third-party ad; its click is also reported to its click URL, with
            // this service receiving the result. Other types report nothing here.
            case "2":
                //第三方广告流水上传
                if (!TextUtils.isEmpty(info.getClick_url())) {
                    AdManager.putThirdAdClick(this, info.getClick_url(), this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String type, Bundle content) {
        KLog.w("type ---->"+type);
        if ("ad/ad.php".equals(type)) {
            KLog.w("-------1----");
            // The payload is read as AdArrays under the key content; a null response or a null
            // list is skipped.
            AdArrays arrays = (AdArrays) content.getSerializable("content");
            if (arrays == null || arrays.getInfos() == null) {
            } else {
                for (AdInfo info : arrays.getInfos()) {
                    if (StaSdkConstants.AD_POSITION_BANNER_TOP.equals(info.getAd_position())) {//顶部横幅广告位
                        topBannerInfo = info;
                        // The stop time arrives as text in seconds, so "5" gives 5000 ms; a
                        // non-numeric value makes parseInt throw NumberFormatException out of
                        // onSuccess.
                        SHOWBANNERTIME_TOP = Integer.parseInt(info.getAd_stop_time()) * 1000;

                        // topBannerView is never assigned in this class, so the info is handed on
                        // only when a view is there.
                        if (topBannerView != null) {
                            topBannerView.setTopBannerInfo(topBannerInfo);
                        }
                    }
                    if (StaSdkConstants.AD_POSITION_BANNER_DOWN.equals(info.getAd_position())) {//底部横幅广告位
                        downBannerInfo = info;
                        SHOWBANNERTIME_DOWN = Integer.parseInt(info.getAd_stop_time()) * 1000;
                    }

                }
            }
        } else if ("ad/server_video_conf.php".equals(type)) {
            String videoAppid = content.getString("videoappid");
            String videoid = content.getString("videoid");
            int ismandatory = content.getInt("ismandatory", 0);
            // A missing ismandatory reads as 0, and then the built-in ids replace the server's.
            if (ismandatory == 0) {
                videoAppid = mVideoAppid;
                videoid = mVideoid;
            }
        }
    }

    @Override
    public void onFailure(String type, String errCode, String errMsg) {
        if ("ad/ad.php".equals(type)) {

        }
    }

    @Override
    public void onCancel(String type) {
        if ("ad/ad.php".equals(type)) {

        }
    }

    @Override
    public void onStart(String type) {

    }

    @Override
    public void onFinish(String type) {
        if ("ad/ad.php".equals(type)) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same StaServiceImpl binder.
        return impl;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        KLog.w("onTrimMemory", "onTrimMemory");
        super.onTrimMemory(level);
    }

    // 判断应用是否在前台
    private boolean isAppForeground(Context context) {
        //判断当前的activity是否再前台
        String currentPackageName = TaskManagerUtils.getTopPackageName(context);
        String activityName = TaskManagerUtils.getTopActName(context);
        // True only when the top package is this app and differs from the previous tick's package,
        // the previous activity name contains none of the listed ad, installer or system markers,
        // and the current activity is not an ad page. Example: the previous tick was in another
        // app whose activity has no marker, and now this app is on top, which gives true. Coming
        // back from an installer or from an ad page gives false.
        if (!TextUtils.isEmpty(currentPackageName) && !currentPackageName.equals(lastPackageName)
            && currentPackageName.equals(context.getPackageName())
            && !lastActivityName.contains("dbgj") && !lastActivityName.contains("qq") && !lastActivityName.contains("afk")
            && !lastActivityName.contains("com.android") && !lastActivityName.contains("installer")  && !lastActivityName.contains("Installer")  //onback触发
            && !activityName.contains("MzwInterstitialAdActivity") && !activityName.contains("SplashAdActivity")) {
            lastPackageName = currentPackageName;
            lastActivityName = activityName;
            KLog.w("currentPackageName---","====" + currentPackageName);
            KLog.w("lastPackageName---","====" + lastPackageName);
            KLog.w("lastActivityName---","====" + lastActivityName);
            KLog.w("activityName---","====" + activityName);
            return true;
        } else {
            // Both branches record this tick's values, so the next tick compares against them.
            lastActivityName = activityName;
            lastPackageName = currentPackageName;
            return false;
        }
    }

    public class StaServiceImpl extends IStaService.Stub {

        @Override
        public void doInit(int code, String json, IStaInitCallBack callback) throws RemoteException {
            // initJson runs first, so the static settings are filled before the splash activity
            // starts.
            initJson(json);
            // 调用启动页 展示
            Intent intent = new Intent(StaService.this, SplashAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StaService.this.startActivity(intent);
        }

        @Override
        public void doPay(String productInfo, IStaPayCallBack payCallBack) {
            KLog.w("doPay", "调用了doPay方法");
            // The video config answer arrives later in onSuccess under the type
            // ad/server_video_conf.php.
            mStaProductInfo = productInfo;

            AdManager.getStaVideoConf(StaService.this, StaService.this);
        }

        @Override
        public void doDestory() throws RemoteException {
            // Calls the lifecycle method directly. This releases the banners, receiver and timer
            // but does not stop the service.
            StaService.this.onDestroy();
        }
    }

    // 将json配置传过来并解析字段处理
    private void initJson(String json) {
        // A string that is not JSON is taken as the real main page name itself, and nothing is
        // saved.
        if (StringManagerUtils.isJson(json)) {
            JSONObject jsonObject = (JSONObject) JSONObject.parse(json);
            // fastjson getString gives null for a missing key, so an absent key clears the
            // matching static field.
            realMainActivity = jsonObject.getString("stasdk_real_main_page");
            tag = jsonObject.getString("stasdk_game_tag");
            videoReward = jsonObject.getString("stasdk_game_videoreward");
            debug = jsonObject.getString("stasdk_game_debug");
            // A missing key gives 0, which requests no orientation.
            ori = jsonObject.getIntValue("stasdk_screen_ori");

            LocalSpfUtils.putIntShared(StaService.this,"sta_sdk","ori",ori);

            LocalSpfUtils.putStringShared(StaService.this,"sta_sdk","realMainActivity",realMainActivity);
            LocalSpfUtils.putStringShared(StaService.this,"sta_sdk","tag",tag);
            LocalSpfUtils.putStringShared(StaService.this,"sta_sdk","videoReward",videoReward);
            LocalSpfUtils.putStringShared(StaService.this,"sta_sdk","debug",debug);
        } else {
            realMainActivity = json;
        }
    }

    @Override
    public void onDestroy() {
        KLog.w("onDestroy", "调用了StaService的onDestory方法");
        // Each resource is released and its field set to null, so a repeated call skips whatever
        // is already gone.
        if (bv_top != null) {
            bv_top.destroy();
            bv_top = null;
        }
        if (bv_down != null) {
            bv_down.destroy();
            bv_down = null;
        }
        if (receiver != null) {
            // Cleared so that a second call, for example after doDestory, does not unregister twice.
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (timer != null) {
            // Cancelling stops future RefreshTask runs; a run already in progress may still post
            // one message.
            timer.cancel();
            timer = null;
        }
        // activityPages is static, so clearing it here empties the list for every instance.
        if (activityPages != null && activityPages.size() > 0) {
            activityPages.clear();
        }
        super.onDestroy();
    }

}
