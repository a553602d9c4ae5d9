/*
 * Downloads an ad's APK over HTTP into the app's external cache and opens the system package
 * installer on it, showing progress in a notification and, in one variant, a progress dialog.
 * downloadFile either opens an APK already in the SDK directory for one hard-coded package, or
 * calls downApk and then posts a message to the static handler. That handler reports the download
 * to the ad server and records the package in shared preferences. Both download methods enqueue an
 * OkHttp call whose callback streams the body to disk and calls installApk, which builds its
 * intent through getPromptInstall and then ends the process with System.exit.
 */
package com.rensano.stasdk.download;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.rensano.stacore.R;
import com.rensano.stasdk.api.AdManager;
import com.rensano.stasdk.constants.StaSdkConstants;
import com.rensano.stasdk.domain.AdInfo;
import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.provider.SdkProvider;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.resource.utils.Utils;
import com.socks.library.KLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AdDownloader {
    private static AtomicBoolean STOPPED = new AtomicBoolean(false);

    /**
     * Sets the shared flag to true; nothing in this class resets it.
     */
    public static void stop(){
        STOPPED.set(true);
    }

    /**
     * Entry point for an ad download. Failures in the special-package branch are logged and end
     * the call, and failures while starting the download are printed and swallowed, so callers
     * never see an exception.
     */
    public static void downloadFile(final AdInfo info, final Context context) {
        try {
            // A package-name match skips downloading and opens the installer on a fixed APK
            // expected in the directory from Utils.getSDKDirs; a null package name throws here and
            // is caught below.
            if(info.getPackage_name().equals("com.muzhiwan.market")){
                KLog.e("---szx---", "1downloadFile");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces all flags, so on API 24 and up this intent carries only
                    // the read grant that the FileProvider content URI needs.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, SdkProvider.sContext.getPackageName() + ".sdkFileProvider", new File(Utils.getSDKDirs(context).getAbsolutePath() + "/muzhiwanapp.apk"));
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }else{
                    // Before API 24 a plain file URI is accepted, and NEW_TASK lets a non-activity
                    // context start the installer.
                    intent.setDataAndType(Uri.fromFile(new File(Utils.getSDKDirs(context).getAbsolutePath() + "/muzhiwanapp.apk")), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }catch (Exception e){
            KLog.e("Exception",e.toString());
            return;
        }
        try {
            // downApk only enqueues the request, so the message below is posted as soon as the
            // call is queued, not after the bytes arrive or the install starts.
            downApk(context, info.getDown_path(), info.getGame_name());
            // Code 1 is the only one handleMessage acts on; the AdInfo travels as a Serializable
            // under the key it reads back.
            Message message = handler.obtainMessage(1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("infoData", info);
            message.setData(bundle);
            handler.sendMessage(message);
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous download and returns once the request is queued. The file is prepared
     * synchronously, so an I/O error there, or a null external cache dir, throws to the caller.
     */
    public static void downApk(final Context context, final String downloadPath, final String apkName) throws Exception {
        //创建通知管理器
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        //创建通知构造器
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mzwsdk");
        //设置图标
        builder.setSmallIcon(context.getApplicationInfo().icon);
        //设置通知标题
        builder.setContentTitle("正在下载：" + apkName);
        //设置通知的优先级
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Max 100 with a determinate bar, so every later update passes a whole percentage.
        builder.setProgress(100, 0, false);
        // Only the connect timeout is set; reads use the client default.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
        // The file name is the URL's last path segment: a path ending in /dl/game.apk gives
        // game.apk in the external cache dir. With no slash, lastIndexOf returns -1 and the whole
        // string is used.
        String apkPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
        final File apkFile = new File(apkPath);
        // Deleting and recreating keeps an earlier copy with the same name from mixing with the
        // new bytes; the empty file also exists if the body length turns out to be zero.
        if (apkFile.isFile() && apkFile.exists()) {
            apkFile.delete();
        }
        apkFile.createNewFile();
        client.newCall(new Request.Builder().url(downloadPath).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The notification id is the URL's hash throughout, so every cancel and notify for
                // one URL targets the same entry.
                notificationManager.cancel(downloadPath.hashCode());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                BufferedInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    // A cancelled call stops here without writing to the file.
                    if (call.isCanceled()) {
                        notificationManager.cancel(downloadPath.hashCode());
                        return;
                    } else {
                        if (!response.isSuccessful()) {
                            notificationManager.cancel(downloadPath.hashCode());
                        } else {
                            responseBody = response.body();
                            // contentLength is -1 when the server sends no length, which leads to
                            // the install-after-loop path below.
                            long total = responseBody.contentLength();
                            int progress = 0;
                            long sum = 0;
                            inputStream = new BufferedInputStream(responseBody.byteStream());
                            // A zero-length body installs the empty file created above right away.
                            if (total == 0) {
                                //直接安装
                                installApk(context, apkFile.getAbsolutePath());
                                return;
                            }
                            outputStream = new FileOutputStream(apkFile);
                            byte[] buffer = new byte[8192];
                            int len = 0;
                            while ((len = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                                outputStream.flush();
                                sum += len;
                                // Integer percentage: with a total of 5,000,000 bytes and
                                // 8192-byte reads, six reads give sum 49,152 and p 0, and the
                                // seventh gives 57,344 and p 1. With an unknown length p stays 0.
                                int p = total > 0 ? (int) (sum * 100 / total) : 0;
                                // The notification is rebuilt only when the whole percentage
                                // changes, about 100 times at most, not once per chunk.
                                if (progress != p) {
                                    builder.setProgress(100, p, false);
                                    builder.setContentTitle("正在下载：" + apkName + " " + p + "%");
                                    // Sizes are shown in whole units of Utils.MB, rounded down by
                                    // integer division.
                                    builder.setContentText("已完成：" + (sum / Utils.MB) + "M，" + "总大小：" + (total / Utils.MB) + "M");
                                    // On the final update the notification gets a tap action that
                                    // opens the installer and removes the notification when
                                    // tapped.
                                    if (total == sum) {
                                        PendingIntent installIntent = PendingIntent.getActivity(context, 0, getPromptInstall(context, apkFile.getAbsolutePath()), 0);
                                        builder.setContentIntent(installIntent).setAutoCancel(true);
                                    }
                                    notificationManager.notify(downloadPath.hashCode(), builder.build());
                                    progress = p;
                                }
                                // When the count reaches the declared length the installer starts.
                                // installApk calls System.exit, so neither the rest of the loop
                                // nor the finally block runs after it.
                                if (total == sum) {
                                    //直接安装
                                    installApk(context, apkFile.getAbsolutePath());
                                }
                            }
                            // With an unknown length the notification never leaves 0%, and
                            // installation waits for the end of the stream.
                            if (total == -1) {
                                //长度未知时读完再安装
                                installApk(context, apkFile.getAbsolutePath());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any read, write or install error removes the notification; the partial file
                    // stays in the cache.
                    notificationManager.cancel(downloadPath.hashCode());
                } finally {
                    if (responseBody != null){
                        responseBody.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        });
    }

    /**
     * Same download and install flow as downApk, plus a horizontal progress dialog; every way of
     * cancelling the dialog ends the process.
     */
    public static void downApkWithDialog(final Context context, final String downloadPath, final String apkName) throws Exception {
        //创建通知管理器
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        //创建通知构造器
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mzwsdk");
        //设置图标
        builder.setSmallIcon(context.getApplicationInfo().icon);
        //设置通知标题
        builder.setContentTitle("正在下载：" + apkName);
        //设置通知的优先级
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setProgress(100, 0, false);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
        String apkPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
        final File apkFile = new File(apkPath);
        if (apkFile.isFile() && apkFile.exists()) {
            apkFile.delete();
        }
        apkFile.createNewFile();
        // The call is created before enqueueing so the dialog's cancel button can reach it.
        final Call call = client.newCall(new Request.Builder().url(downloadPath).build());
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back cancels the dialog, which exits through the cancel listener, while touches outside
        // it do nothing.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIcon(R.mipmap.ic_launcher);//设置对话框icon
        dialog.setTitle("游戏更新");
        dialog.setMax(100);
        // The negative button cancels the HTTP call, then System.exit(0) ends the process.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                call.cancel();
                System.exit(0);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.exit(0);
            }
        });
        dialog.show();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notificationManager.cancel(downloadPath.hashCode());
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                BufferedInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    // Unlike the other exits from this callback, a cancelled call does not dismiss
                    // the dialog here.
                    if (call.isCanceled()) {
                        notificationManager.cancel(downloadPath.hashCode());
                        return;
                    } else {
                        if (!response.isSuccessful()) {
                            notificationManager.cancel(downloadPath.hashCode());
                            dialog.dismiss();
                        } else {
                            responseBody = response.body();
                            long total = responseBody.contentLength();
                            int progress = 0;
                            long sum = 0;
                            inputStream = new BufferedInputStream(responseBody.byteStream());
                            if (total == 0) {
                                //直接安装
                                installApk(context, apkFile.getAbsolutePath());
                                return;
                            }
                            outputStream = new FileOutputStream(apkFile);
                            byte[] buffer = new byte[8192];
                            int len = 0;
                            while ((len = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                                outputStream.flush();
                                sum += len;
                                // Same percentage as in downApk; the dialog and the notification
                                // get the same value.
                                int p = total > 0 ? (int) (sum * 100 / total) : 0;
                                if (progress != p) {
                                    dialog.setProgress(p);
                                    builder.setProgress(100, p, false);
                                    builder.setContentTitle("正在下载：" + apkName + " " + p + "%");
                                    builder.setContentText("已完成：" + (sum / Utils.MB) + "M，" + "总大小：" + (total / Utils.MB) + "M");
                                    if (total == sum) {
                                        PendingIntent installIntent = PendingIntent.getActivity(context, 0, getPromptInstall(context, apkFile.getAbsolutePath()), 0);
                                        builder.setContentIntent(installIntent).setAutoCancel(true);
                                    }
                                    notificationManager.notify(downloadPath.hashCode(), builder.build());
                                    progress = p;
                                }
                                if (total == sum) {
                                    //直接安装
                                    installApk(context, apkFile.getAbsolutePath());
                                    dialog.dismiss();
                                }
                            }
                            // Unknown length: the dialog stays at 0 until the stream ends, then
                            // installation starts.
                            if (total == -1) {
                                //长度未知时读完再安装
                                installApk(context, apkFile.getAbsolutePath());
                                dialog.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    notificationManager.cancel(downloadPath.hashCode());
                    // Errors close both the notification and the dialog and leave the process
                    // running.
                    dialog.dismiss();
                } finally {
                    if (responseBody != null)
                        responseBody.close();
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                }
            }
        });
    }

    /**
     * Opens the system installer for the APK at path and then ends the app's process with
     * System.exit(0), so it never returns to its caller.
     */
    private static void installApk(Context context, String path) {
        KLog.w("游戏地址", path);
        // 通过Intent安装APK文件
        context.startActivity(getPromptInstall(context, path));
        System.exit(0);
    }

    /**
     * Builds the VIEW intent for an APK, using a FileProvider content URI on API 24 and up and a
     * file URI below. NEW_TASK, SINGLE_TOP and CLEAR_TASK let it start from a non-activity context
     * in a fresh task.
     */
    private static Intent getPromptInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        File apkFile = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name of SdkProvider.sContext plus .sdkFileProvider; the
            // file must lie under a path that provider exposes, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, SdkProvider.sContext.getPackageName() + ".sdkFileProvider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Each activity that can handle the intent gets read and write access to the URI, so
        // whichever one opens it can read the file.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resInfo : resInfoList) {
            String packageName = resInfo.activityInfo.packageName;
            // 声明这一次的uri访问授权对象为packageName 可以是多个应用获得授权
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Static handler bound to the Looper of the thread that initialises the class; it turns
     * message 1 into a download report to the ad server.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle returnBundle = msg.getData();
                AdInfo info = (AdInfo) returnBundle.getSerializable("infoData");
                // Reports the downloaded action for this ad id; only a successful report changes
                // local state.
                AdManager.putAdInfo(SdkProvider.sContext, info.getId(), StaSdkConstants.AD_OPT_DOWNLOADED, new HttpCallBack() {
                    @Override
                    public void onSuccess(String tag, Bundle bundle) {
                        // Each record is the package, 0 and the id joined by dashes and ended by a
                        // bar: package a.b with id 7 gives a.b-0-7|, appended to the stored
                        // string.
                        String down = info.getPackage_name() + "-" + "0" + "-" + info.getId() + "|";
                        String temp = SharePrefUtil.getString(StaSdkConstants.SHARE_DOWN_PACKAGE, "");
                        if (TextUtils.isEmpty(temp)) {
                            SharePrefUtil.putString(StaSdkConstants.SHARE_DOWN_PACKAGE, down);
                        } else {
                            // Duplicates are found by substring match, so a package whose name
                            // occurs anywhere in the stored string is also not added.
                            if (!temp.contains(info.getPackage_name())) {
                                SharePrefUtil.putString(StaSdkConstants.SHARE_DOWN_PACKAGE, temp + down);
                            }
                        }
                    }

                    @Override
                    public void onFinish(String tag) {

                    }

                    @Override
                    public void onStart(String tag) {

                    }

                    @Override
                    public void onCancel(String tag) {

                    }

                    @Override
                    public void onFailure(String tag, String errorNo, String strMsg) {

                    }
                });
            }
        }
    };

}
