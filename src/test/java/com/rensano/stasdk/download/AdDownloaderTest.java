package com.rensano.stasdk.download;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.api.AdManager;
import com.rensano.stasdk.domain.AdInfo;
import com.rensano.stasdk.domain.UpdateInfo;
import com.rensano.stasdk.lib.http.async.BaseHttpCallBack;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.sdktest.TestPageChangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import adserver.AdServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDownloaderTest {

    private final AdServer server = new AdServer(TestHost.DATA, null);

    @After
    public void stop() throws Exception {
        server.stop();
    }

    // The APK is downloaded with a notification, installed through the FileProvider, reported and recorded; the market's own apk is opened from the SDK folder
    @Test
    public void downloadFileInstallsReportsAndRecords() throws Exception {
        server.start();
        Application app = TestHost.start(true);
        Activity page = Robolectric.buildActivity(TestPageChangeActivity.class).setup().get();
        // Emptied first so the non-empty wait below is ended by this download's record.
        SharePrefUtil.putString("SHARE_DOWN_PACKAGE", "");
        // The second entry of the ad list, whose id is 102.
        AdInfo info = JSON.parseArray(new String(read(new File(TestHost.DATA, "ad.php")), "UTF-8"), AdInfo.class).get(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification>[] atInstall = new List[1];
        // Records the notifications at the moment the install intent is started, so the progress
        // notification is checked as it stood then.
        Context context = new ContextWrapper(page) {
            @Override
            public void startActivity(Intent intent) {
                atInstall[0] = shadowOf(nm).getAllNotifications();
                super.startActivity(intent);
            }
        };
        // The download ends with an exit attempt; the count taken here lets the wait see that it
        // happened.
        int exits = TestHost.EXITS.get();
        AdDownloader.downloadFile(info, context);
        TestHost.pump(() -> TestHost.EXITS.get() > exits && !SharePrefUtil.getString("SHARE_DOWN_PACKAGE", "").isEmpty());
        // Example of the record: package "com.example.adgame", then "-0-", then id 102, then "|".
        assertEquals("com.example.adgame-0-102|", SharePrefUtil.getString("SHARE_DOWN_PACKAGE", ""));
        AdServer.Report report = server.reports("/ad/click.php").get(0);
        assertEquals("102", report.params.get("id"));
        assertEquals("3", report.params.get("ad_type"));
        assertEquals(1, atInstall[0].size());
        // At install the progress title already reads 100%.
        assertEquals("正在下载：AdGame 100%", atInstall[0].get(0).extras.getString(Notification.EXTRA_TITLE));
        assertArrayEquals(read(new File(TestHost.DATA, "game.apk")),
                read(new File(app.getExternalCacheDir(), "game.apk")));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.rensano.stacore.sdkFileProvider/cache/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // For this package the SDK opens the apk already in its own folder. Nothing is downloaded:
        // the intent is there without pumping, and game.apk is fetched only once.
        info.setPackage_name("com.muzhiwan.market");
        AdDownloader.downloadFile(info, context);
        install = shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.rensano.stacore.sdkFileProvider/files/mzwsdk/muzhiwanapp.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1, server.reports("/files/game.apk").size());
    }

    // Rules: an APK sent without a length (chunked) is saved whole and installed.
    @Test
    public void downloadWithoutALengthIsInstalled() throws Exception {
        MockWebServer web = new MockWebServer();
        byte[] apk = read(new File(TestHost.DATA, "game.apk"));
        // Sent in 1000-byte chunks, so the answer carries no Content-Length.
        web.enqueue(new MockResponse().setChunkedBody(new Buffer().write(apk), 1000));
        web.start();
        server.start(); // for the proxy settings, which stop() clears
        // Only the port is replaced, so the proxy host set by server.start() now leads to the mock
        // web server. The cdn.example host is never resolved.
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
        try {
            Application app = TestHost.start(true);
            int exits = TestHost.EXITS.get();
            AdDownloader.downApk(app, "http://cdn.example/files/chunked.apk", "AdGame");
            TestHost.pump(() -> TestHost.EXITS.get() > exits);
            assertArrayEquals(apk, read(new File(app.getExternalCacheDir(), "chunked.apk")));
            assertEquals("content://com.rensano.stacore.sdkFileProvider/cache/chunked.apk",
                    shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            web.shutdown();
        }
    }

    // The game update info is handed back; the update dialog's "取消" ends the app
    @Test
    public void gameUpdateAndItsDialogCancel() throws Exception {
        server.start();
        Application app = TestHost.start(true);
        UpdateInfo[] update = new UpdateInfo[1];
        AdManager.getGameUpdate(app, new BaseHttpCallBack() {
            @Override
            public void onSuccess(String method, Bundle data) {
                update[0] = (UpdateInfo) data.getSerializable("content");
            }
        });
        TestHost.pump(() -> update[0] != null);
        assertEquals("http://api.appmarket.example/files/game.apk", update[0].getDownPath());
        assertEquals(1, update[0].getForce());

        // Backlog 1 and never accepted: the download connects but gets no answer, so the dialog
        // stays open for the click.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
            Activity page = Robolectric.buildActivity(TestPageChangeActivity.class).setup().get();
            AdDownloader.downApkWithDialog(page, update[0].getDownPath(), "AdGame");
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("游戏更新", shadowOf(dialog).getTitle().toString());
            int exits = TestHost.EXITS.get();
            // The click only posts work; idle runs it, and the refused exit comes out of idle as a
            // SecurityException.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException refused) {
            }
            // Exactly one exit attempt for one cancel.
            assertEquals(exits + 1, TestHost.EXITS.get());
        }

        int refused;
        // The port is bound and released at once, so the connection is refused and the dialog must
        // close on the failure.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            refused = closed.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(refused));
        Activity page = Robolectric.buildActivity(TestPageChangeActivity.class).setup().get();
        AdDownloader.downApkWithDialog(page, update[0].getDownPath(), "AdGame");
        ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestHost.pump(() -> !failed.isShowing());
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
