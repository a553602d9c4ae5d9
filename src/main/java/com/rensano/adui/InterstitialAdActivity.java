/*
 * Shows one full-screen interstitial ad from the source named by StaService.adType, over a layout
 * whose text view reports loading status. initView picks the loader, and each loader's ready
 * callback sets loadFlag, posts message 2 to hide the text, and shows the ad; its error, click or
 * close callbacks end the activity. A Timer thread checks loadFlag and posts message 1 through the
 * main-thread Handler, which turns the screen into tap-to-exit mode. finish releases the
 * InterstitialAD and InterstitialAd instances, while onDestroy stops the timer and releases the
 * UnifiedInterstitialAD, whose callbacks the activity receives itself.
 */
package com.rensano.adui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.rensano.stasdk.resource.activity.BaseActivity;
import com.rensano.stasdk.resource.utils.LoggerUtils;
import com.rensano.stasdk.resource.utils.SdkConfig;
import com.rensano.stasdk.resource.utils.StringManagerUtils;
import com.rensano.stasdk.service.StaService;
import com.rensano.tt.config.TTAdManagerHolder;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.socks.library.KLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 插屏广告activity
 */
public class InterstitialAdActivity extends BaseActivity implements UnifiedInterstitialADListener {
    /**
     * Full-screen tap target; a tap closes the activity only once clickFinishFlag is true.
     */
    private RelativeLayout interstitialAdRoot;
    private TextView interstitialAdTextView;
    private InterstitialAD innerGDTAd;
    private InterstitialAd interBaiduAd;
    private TTAdNative mTTAdNative;
    /**
     * Written as true by the ready callbacks and read on the Timer thread; once true, the timer
     * stops posting message 1 but keeps running until onDestroy.
     */
    private boolean loadFlag = false;
    /**
     * Set only by message 1 and never reset, so after the failure text appears a tap exits even if
     * an ad loads later.
     */
    private boolean clickFinishFlag = false;
    private UnifiedInterstitialAD iad;
    /**
     * Placement id that iad was built with; getIAD compares it to decide whether the cached iad
     * can be reused.
     */
    private String posId;
    private Timer timer;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the Timer thread posts here instead of touching views directly. Message 1 means
     * still not loaded, and message 2 means an ad is ready.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the load-failed text and arms tap-to-exit on the root view.
                case 1:
                    clickFinishFlag = true;
                    interstitialAdTextView.setText("加载失败，点击屏幕退出");
                    break;
                case 2:
                    // Hides the status text so it does not remain over the ad.
                    interstitialAdTextView.setVisibility(View.GONE);
                    break;
            }
        };
    };

    @Override
    public void initBeforeView() {
        // TAG is set here, before initView logs with it.
        TAG = this.getClass().getName();
    }

    @Override
    public void initView() {
        System.out.println("--------------------");
        System.out.println("--------------" + StaService.ori);
        System.out.println("--------------------");
        // Orientation is requested only when the API level is not 26. A landscape StaService.ori
        // asks for landscape and a portrait one for portrait; any other value leaves it unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (StaService.ori == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (StaService.ori == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        // Layout and view ids are resolved by name at run time. If a resource is missing,
        // getIdentifier returns 0 and findViewById below yields null, so setOnClickListener would
        // throw.
        setContentView(getResources().getIdentifier("mzw_activity_third_interstitial_ads", "layout", getPackageName()));
        interstitialAdRoot = findViewById(getResources().getIdentifier("third_interstitial_ad_root", "id", getPackageName()));
        interstitialAdTextView = findViewById(getResources().getIdentifier("third_interstitial_ad_text", "id", getPackageName()));
        // Taps before message 1 has been handled do nothing, so the user cannot close the screen
        // by tapping during the first 10 s of loading.
        interstitialAdRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFinishFlag) {
                    finish();
                }
            }
        });
        LoggerUtils.logInfo(TAG, "initView()", "插屏获取广告类型：" + StaService.adType);
        // StaService.adType must be non-null, since a switch on a null String throws
        // NullPointerException. A value matching no case loads nothing, so the timer offers
        // tap-to-exit after 10 s.
        switch (StaService.adType) {
            case "qq":
                showGDTad2();
                break;
            case "baidu":
                KLog.e(TAG, "准备显示百度广告");
                showBaiduAd();
                break;
            case "toutiao":
                KLog.e(TAG, "准备显示头条广告");
                showTTAd();
                break;
        }
        // The timer first fires after 10 s and then every 8 s until onDestroy cancels it, so while
        // loadFlag stays false it keeps sending message 1. The ready and load callbacks set loadFlag.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example: if no ready callback has run, message 1 is posted at 10 s, 18 s, 26 s
                // and so on; the handler just sets the same text and flag again each time.
                if (!loadFlag) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 10000, 8000);
    }

    private void showTTAd() {
        // Default code id, replaced by SdkConfig.getApp_id() whenever StringManagerUtils.isNull
        // reports that value as present.
        String codeId = "TT_CODE_ID_PLACEHOLDER";
        if (!StringManagerUtils.isNull(SdkConfig.getApp_id())) {
            codeId = SdkConfig.getApp_id();
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Slot for the TTAdNative request: deep links are allowed and the accepted image size is
        // 600 by 600.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 600)
                .build();
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                KLog.w("code: " + code + "  message: " + message);
                // A load error closes the activity at once, without retrying and without showing
                // the failure text.
                finish();
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                KLog.w("type:  " + ad.getInteractionType());
                // Marking the load before showing stops the timer's next tick from switching to
                // the failure text over a displayed ad.
                loadFlag = true;
                handler.sendEmptyMessage(2);
                // Listeners are attached before showInteractionAd so the show, click and dismiss
                // events are caught; a click or dismiss ends the activity.
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        KLog.w(TAG, "广告被点击");
                        finish();
                    }

                    @Override
                    public void onAdShow() {
                        KLog.w(TAG, "广告被展示");
                    }

                    @Override
                    public void onAdDismiss() {
                        KLog.w(TAG, "插屏广告消失");
                        finish();
                    }
                });
                // The download listener is attached only for the download interaction type, and
                // each of its callbacks only logs progress.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            KLog.w(TAG, "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            KLog.w(TAG, "下载中");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            KLog.w(TAG, "下载暂停");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            KLog.w(TAG, "下载失败");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            KLog.w(TAG, "下载完成");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            KLog.w(TAG, "安装完成");
                        }
                    });
                }
                ad.showInteractionAd(InterstitialAdActivity.this);
            }
        });
    }

    private void showGDTad2() {
        LoggerUtils.logInfo(TAG, "showGDTad2()", "加载插屏2.0");
        getIAD().loadAD();
    }

    private void showBaiduAd() {
        LoggerUtils.logInfo(TAG, "showBaiduAd()", "执行showBaiduAd()方法" + StaService.adType);
        interBaiduAd = new InterstitialAd(this,"BAIDU_AD_PLACE_ID_PLACEHOLDER");
        // The listener is set before loadAd so that onAdReady and onAdFailed cannot be missed.
        interBaiduAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdPresent() {
                LoggerUtils.logInfo(TAG, "showBaiduAd()", "BD插屏广告加载完成");
            }

            @Override
            public void onAdReady() {
                LoggerUtils.logInfo(TAG, "showBaiduAd()", "BD插屏广告预加载完毕，准备调用showAd方法进行展示");
                loadFlag = true;
                handler.sendEmptyMessage(2);
                // The ad is shown straight from the ready callback; no separate show step is
                // needed.
                interBaiduAd.showAd(InterstitialAdActivity.this);
            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                LoggerUtils.logInfo(TAG, "showBaiduAd()", "BD插屏广告被点击,回调的InterstitialAd为:" + ad.toString());
                finish();
            }

            @Override
            public void onAdDismissed() {
                LoggerUtils.logInfo(TAG, "showBaiduAd()", "BD插屏广告关闭");
                finish();
            }

            @Override
            public void onAdFailed(String reason) {
                LoggerUtils.logInfo(TAG, "showBaiduAd()", "BD插屏广告加载失败，失败信息：" + reason);
                finish();
            }
        });
        interBaiduAd.loadAd();
    }

    /**
     * 广点通插屏广告展示
     */
    private void showGDTAd() {
        LoggerUtils.logInfo(TAG, "showGDTAd()", "执行showGDTAd()方法" + StaService.adType);
        // Created on first use and reused afterwards; a fresh listener replaces the old one on
        // each call.
        if (innerGDTAd == null) {
            //参数依次为activity对象、应用id、插屏id
            innerGDTAd = new InterstitialAD(this, "GDT_APP_ID_PLACEHOLDER", "GDT_INTERSTITIAL_POS_ID_PLACEHOLDER");
        }
        innerGDTAd.setADListener(new InterstitialADListener() {
            @Override
            public void onADReceive() {
                LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告预加载完成，准备调用show方法进行展示");
                loadFlag = true;
                handler.sendEmptyMessage(2);
                innerGDTAd.show(InterstitialAdActivity.this);
            }

            @Override
            public void onNoAD(AdError error) {
                LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告加载失败，失败码:" + error.getErrorCode());
                finish();
            }

            @Override
            public void onADOpened() {
                LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告展开");
            }

            @Override
            public void onADExposure() {
                LoggerUtils.logInfo(TAG, "showGDTAd()", "onADExposure方法调用");
            }

            @Override
            public void onADClicked() {
                LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告被点击");
                finish();
            }

            @Override
            public void onADLeftApplication() {
                LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告关闭");
            }

            @Override
            public void onADClosed() {
                LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告关闭");
                finish();
            }

        });
        innerGDTAd.loadAD();
    }

    @Override
    public void finish() {
        // Every exit path (ad callbacks, back press, tap-to-exit) comes through here, so these ads
        // are released before the activity finishes; the popup is closed before destroy.
        if (innerGDTAd != null) {
            innerGDTAd.closePopupWindow();
            innerGDTAd.destroy();
        }
        if (interBaiduAd != null) {
            interBaiduAd.destroy();
        }
        super.finish();
    }

    /**
     * 展示已加载的插屏2.0广告
     */
    private void showAD() {
        // Called from onADReceive after getIAD has created iad; the Toast branch is reached only
        // if iad is null.
        if (iad != null) {
            iad.show(this);
        } else {
            Toast.makeText(this, "请加载广告后再进行展示 ！ ", Toast.LENGTH_LONG).show();
        }
    }

    private UnifiedInterstitialAD getIAD() {
        // On the first call iad is null, so the outer check keeps posId.equals from running on a
        // null posId. Later calls with the same posId return the cached iad.
        if (iad != null) {
            if (posId.equals("GDT_UNIFIED_INTERSTITIAL_POS_ID_PLACEHOLDER")) {
                return iad;
            }
        }
        posId = "GDT_UNIFIED_INTERSTITIAL_POS_ID_PLACEHOLDER";
        if (iad != null) {
            // A previous instance built for another posId is closed and destroyed before being
            // replaced.
            iad.close();
            iad.destroy();
            iad = null;
        }
        // Passing this as the listener routes the ad's callbacks to the onAD methods at the end of
        // this class.
        iad = new UnifiedInterstitialAD(this, "GDT_APP_ID_PLACEHOLDER", posId, this);
        return iad;
    }

    /**
     * iad is not released in finish, so it is destroyed here when the activity goes away, and so
     * is the timeout timer.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (iad != null) {
            iad.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves at once, even while an ad is still loading, and goes through the releasing
        // finish.
        finish();
    }

    @Override
    public void onADReceive() {
        LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告预加载完成，准备调用show方法进行展示");
        // Same order as the other loaders: mark as loaded, hide the status text, then show.
        loadFlag = true;
        handler.sendEmptyMessage(2);
        showAD();

    }

    @Override
    public void onNoAD(AdError error) {
        LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告加载失败，失败码:" + error.getErrorCode());
        // A failed load closes the activity instead of waiting for the timer's failure text.
        finish();
    }

    @Override
    public void onADOpened() {
        LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告展开");
    }

    @Override
    public void onADExposure() {
        LoggerUtils.logInfo(TAG, "showGDTAd()", "onADExposure方法调用  曝光时回调");
    }

    @Override
    public void onADClicked() {
        LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告被点击");
        // A click ends the activity; leaving the application only logs, while closing ends it too.
        finish();
    }

    @Override
    public void onADLeftApplication() {
        LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告关闭  点击离开应用时回调");
    }

    @Override
    public void onADClosed() {
        LoggerUtils.logInfo(TAG, "showGDTAd()", "GDT插屏广告关闭");
        finish();
    }
}
