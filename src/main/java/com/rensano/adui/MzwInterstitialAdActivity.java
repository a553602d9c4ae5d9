/*
 * Shows one image ad in an activity. On creation it locks the orientation, inflates its layout by
 * resource name, requests the ad list and starts a timer that offers tap-to-exit if nothing has
 * loaded. The list arrives in onSuccess, which passes full-screen and half-screen entries to
 * showFullView and showHalfView. Each of those loads its picture with ImageLoader, reports a show,
 * sets shownInfo and reveals the close button. A tap on the image reports a click, opens the ad's
 * link or download and finishes. The activity is its own HttpCallBack, so the list request and
 * every report come back through the same callback methods.
 */
package com.rensano.adui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensano.stasdk.api.AdManager;
import com.rensano.stasdk.constants.StaSdkConstants;
import com.rensano.stasdk.domain.AdArrays;
import com.rensano.stasdk.domain.AdInfo;
import com.rensano.stasdk.download.AdDownloader;
import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.resource.activity.BaseActivity;
import com.rensano.stasdk.resource.utils.DisplayUtil;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.service.StaService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.socks.library.KLog;

import java.util.Timer;
import java.util.TimerTask;

public class MzwInterstitialAdActivity extends BaseActivity implements HttpCallBack {

    private RelativeLayout interstitialAdRoot;
    private TextView interstitialAdTextView;
    private Context mContext;
    private ImageView mAdImg;
    private View mCloseView;
    private String posId;
    /**
     * Sent as the extra ad_show value with the click report in mOnClickListener.
     */
    private String adType = "dbgj";
    /**
     * Set by any successful callback; while it stays false, each timer tick posts the failure
     * message.
     */
    private boolean loadFlag = false;
    /**
     * Set only by the failure message; once true, a tap anywhere on the root view finishes the
     * activity.
     */
    private boolean clickFinishFlag = false;
    //全屏广告
    private AdInfo fullScreenInfo = null;
    //半屏广告
    private AdInfo halfScreenInfo = null;
    //展示中的广告
    private AdInfo shownInfo = null;
    /**
     * Fires first after 10 seconds and then every 8 seconds until onDestroy cancels it.
     */
    private Timer timer;
    /**
     * Built with the default constructor while the activity is created, so messages run on that
     * thread's looper; the timer thread posts here so that the text view is only changed on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 means loading failed or timed out: show the hint and enable tap-to-exit.
                case 1:
                    clickFinishFlag = true;
                    interstitialAdTextView.setText("加载失败，点击屏幕退出");
                    interstitialAdTextView.setVisibility(View.VISIBLE);
                    break;
                // What 2 means a response arrived, so the hint is hidden.
                case 2:
                    interstitialAdTextView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void initBeforeView() {
        // Uses the fully qualified class name as the inherited log tag.
        TAG = getClass()
                .getName();
    }

    @Override
    public void initView() {
        mContext = this;
        // Locks to sensor landscape or sensor portrait following StaService.ori, except on API
        // level 26, where no orientation is requested; any other ori value leaves the default.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (StaService.ori == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (StaService.ori == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        // Layout and view ids are looked up by name at run time, so resources with these names
        // must exist in the app's own package; getIdentifier yields 0 when a name is missing.
        setContentView(getResources().getIdentifier("mzw_activity_interstitial_ads",
                "layout", getPackageName()));
        interstitialAdRoot = findViewById(getResources().getIdentifier("third_interstitial_ad_root"
                , "id", getPackageName()));
        interstitialAdTextView = findViewById(getResources().getIdentifier("third_interstitial_ad_text"
                , "id", getPackageName()));
        mAdImg = findViewById(getResources().getIdentifier("ad_img", "id", getPackageName()));
        mCloseView = findViewById(getResources().getIdentifier("close", "id", getPackageName()));
        // Taps on the root are ignored until the failure hint has been shown.
        interstitialAdRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFinishFlag) {
                    finish();
                }
            }
        });

        // The close button always finishes, but it only becomes visible after an image has loaded.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request goes out before the timer starts; its answer comes back through onSuccess or
        // onFailure.
        getAdInfo();
        //超过10秒仍未加载成功则提示点击屏幕退出，页面销毁时取消
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only posts to handler instead of
                // touching views.
                if (!loadFlag) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 10000, 8000);
    }

    /**
     * Passes this activity as both context and callback; onSuccess recognises the ad list by the
     * path ad/ad.php.
     */
    private void getAdInfo() {
        AdManager.getAdInfo(this, this);
    }


    /**
     * Back always closes, even before the ad has loaded or failed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Cancelling stops further ticks from posting to handler after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(String path) {

    }

    /**
     * Also receives success from the show and click reports, because those pass this activity as
     * callback; any of them sets loadFlag and hides the hint, but only the ad/ad.php result is
     * parsed.
     */
    @Override
    public void onSuccess(String path, Bundle content) {
        loadFlag = true;
        handler.sendEmptyMessage(2);

        if ("ad/ad.php".equals(path)) {
            AdArrays arrays = (AdArrays) content.getSerializable("content");
            // With no list or null infos nothing is shown, and since loadFlag is already true the
            // timer will not show the failure hint either.
            if (arrays != null&&arrays.getInfos()!=null ) {
                // Each entry is tested against both positions. If both a full-screen and a
                // half-screen entry exist, both images load and whichever finishes last fills
                // mAdImg and shownInfo.
                for (AdInfo adInfo : arrays.getInfos()) {
                    if (StaSdkConstants.AD_POSITION_INNER_FULL_SCREEN.equals(adInfo.getAd_position())) {
                        fullScreenInfo = adInfo;
                        showFullView();
                    }
                    if (StaSdkConstants.AD_POSITION_INNER_HALF_SCREEN.equals(adInfo.getAd_position())) {
                        halfScreenInfo = adInfo;
                        KLog.json(adInfo.toString());
                        showHalfView();
                    }
                }
            }
        }

    }

    private void showHalfView() {
        KLog.w("----4----");
        if (halfScreenInfo == null) {
            return;
        }
        KLog.w("----5----");
        // The ad is shown only when the saved ad_positions string contains the half-screen
        // position constant; this is a substring test, and an empty value shows nothing.
        String positions = SharePrefUtil.getString("ad_positions", "");
        KLog.w("----5----" + positions);
        if (positions.contains(StaSdkConstants.AD_POSITION_INNER_HALF_SCREEN) && halfScreenInfo != null) {
            KLog.w("----6----");
            // Loads the bitmap without a target view; the listener applies it to mAdImg itself.
            ImageLoader.getInstance().loadImage(halfScreenInfo.getPic_path(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    KLog.w("--------FAIL");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The show is reported only after the image has loaded: once to the ad server
                    // and once to the ad's own show_url.
                    AdManager.putAdInfo(mContext, halfScreenInfo.getId(), StaSdkConstants.AD_OPT_SHOW, MzwInterstitialAdActivity.this);
                    AdManager.putThirdAdShow(halfScreenInfo.getType(), mContext, halfScreenInfo.getShow_url(), MzwInterstitialAdActivity.this);

                    KLog.w("width----" + loadedImage.getWidth());
                    KLog.w("height----" + loadedImage.getHeight());
                    KLog.w("ScreenWidth----" + DisplayUtil.getScreenWidth(mContext));
                    KLog.w("ScreenHeight----" + DisplayUtil.getScreenHeight(mContext));
                    // The width is half the screen width and the height keeps the picture's aspect
                    // ratio using integer division: on a 1080-pixel-wide screen, a 600x400 picture
                    // becomes 540x360.
                    int targetWidth = DisplayUtil.getScreenWidth(mContext) / 2;
                    int targetHeight = targetWidth * loadedImage.getHeight() / loadedImage.getWidth();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdImg.getLayoutParams();
                    layoutParams.width = targetWidth;
                    layoutParams.height = targetHeight;
                    mAdImg.setLayoutParams(layoutParams);
                    // Set before the click listener so that a tap reports the ad currently
                    // displayed.
                    shownInfo = halfScreenInfo;
                    mAdImg.setOnClickListener(mOnClickListener);
                    mCloseView.setVisibility(View.VISIBLE);
                    mAdImg.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Same flow as showHalfView for the full-screen position, but mAdImg keeps the size given by
     * the layout.
     */
    private void showFullView() {
        if (fullScreenInfo == null) {
            return;
        }
        String positions = SharePrefUtil.getString("ad_positions", "");
        if (positions.contains(StaSdkConstants.AD_POSITION_INNER_FULL_SCREEN) && fullScreenInfo != null) {
            ImageLoader.getInstance().loadImage(fullScreenInfo.getPic_path(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    AdManager.putAdInfo(mContext, fullScreenInfo.getId(), StaSdkConstants.AD_OPT_SHOW, MzwInterstitialAdActivity.this);
                    AdManager.putThirdAdShow(fullScreenInfo.getType(), mContext, fullScreenInfo.getShow_url(), MzwInterstitialAdActivity.this);
                    shownInfo = fullScreenInfo;
                    mAdImg.setOnClickListener(mOnClickListener);
                    mCloseView.setVisibility(View.VISIBLE);
                    mAdImg.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {


                }
            });
        }
    }

    /**
     * Reports a click with AD_OPT_CLICK as the type and adType as the extra, opens the ad's
     * target, then closes; it does nothing until a loaded image has set shownInfo.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shownInfo != null) {
                AdManager.putAdInfo(mContext, shownInfo.getId(), StaSdkConstants.AD_OPT_CLICK, adType, MzwInterstitialAdActivity.this);
                skipToWeb(shownInfo);
                finish();
            }
        }
    };

    /**
     * The link and download checks are independent, so one ad may both open a link and start a
     * download; an empty href_path or down_path skips that step.
     */
    private void skipToWeb(AdInfo adInfo) {
        if (!TextUtils.isEmpty(adInfo.getHref_path())) {
            Uri uri = Uri.parse(adInfo.getHref_path());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        KLog.w(adInfo.getDown_path());
        if (!TextUtils.isEmpty(adInfo.getDown_path())) {
            AdDownloader.downloadFile(adInfo, MzwInterstitialAdActivity.this);
        }
        // Only type "2" ads also ping their click_url; other types report the click through
        // putAdInfo alone.
        switch (adInfo.getType()) {
            case "2":
                if (!TextUtils.isEmpty(adInfo.getClick_url())) {
                    AdManager.putThirdAdClick(this, adInfo.getClick_url(), MzwInterstitialAdActivity.this);
                }
                break;
        }
    }

    /**
     * Failures are ignored here; if the list request fails, loadFlag stays false and the timer
     * later shows the hint.
     */
    @Override
    public void onFailure(String path, String errorCode, String errorMsg) {

    }

    @Override
    public void onFinish(String path) {

    }

    @Override
    public void onCancel(String path) {

    }

}
