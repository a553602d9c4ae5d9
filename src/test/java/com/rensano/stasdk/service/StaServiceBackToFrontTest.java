package com.rensano.stasdk.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.rensano.adui.InterstitialAdActivity;
import com.rensano.adui.MzwInterstitialAdActivity;
import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.api.AdManager;
import com.rensano.stasdk.lib.http.async.BaseHttpCallBack;
import com.rensano.stasdk.resource.receiver.AppBroadcastReceiver;
import com.rensano.stasdk.sdktest.TestPageChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaServiceBackToFrontTest {

    private Application app;

    /**
     * Sets a single running task, so the top activity given here is the only one the service can
     * see.
     */
    private void front(String pkg, String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private void game() {
        // TestPageChangeActivity stands for the game's own page in the front.
        front(app.getPackageName(), TestPageChangeActivity.class.getName());
    }

    // Coming back from another app opens the ad type's interstitial once
    @Test
    public void returnToFrontOpensTheInterstitialOnce() throws Exception {
        app = TestHost.start(true);
        StaService service = Robolectric.buildService(StaService.class).create().get();
        String mzw = MzwInterstitialAdActivity.class.getName(), other = InterstitialAdActivity.class.getName();
        // Ad types "dbgj" and null open MzwInterstitialAdActivity; "qq", "baidu" and "toutiao"
        // open InterstitialAdActivity.
        String[][] cases = {{"dbgj", mzw}, {null, mzw}, {"qq", other}, {"baidu", other}, {"toutiao", other}};
        for (String[] c : cases) {
            StaService.adType = c[0];
            front("com.example.browser", "com.example.browser.Main");
            // This first run records the other app in front; the run after game() then sees the
            // return.
            service.new RefreshTask().run();
            game();
            service.new RefreshTask().run();
            // The activity start is posted to the main looper, so it has to be idled before
            // checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // A third run with the game still in front opens nothing: one return gives one
            // interstitial.
            service.new RefreshTask().run();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        service.onDestroy();
    }

    // A return counts once, and not after an ad, an installer or a system screen
    @Test
    public void onlyAReturnFromAnOrdinaryAppCounts() throws Exception {
        app = TestHost.start(true);
        StaService service = Robolectric.buildService(StaService.class).create().get();
        // isAppForeground is private and reached by reflection, so renaming it or changing its
        // parameter breaks this test.
        Method check = StaService.class.getDeclaredMethod("isAppForeground", Context.class);
        check.setAccessible(true);
        game();
        // The game already being in front at the first check is not a return.
        assertFalse((Boolean) check.invoke(service, app));
        // A return from any of these screens is never counted, neither on leaving the game nor on
        // coming back.
        String[] from = {"com.example.dbgj.AdActivity", "com.example.qq.AdActivity", "com.example.afk.AdActivity",
                "com.example.store.PackageInstallerActivity", "com.android.settings.Settings"};
        for (String cls : from) {
            front(cls.substring(0, cls.lastIndexOf('.')), cls);
            assertFalse(cls, (Boolean) check.invoke(service, app));
            game();
            assertFalse(cls, (Boolean) check.invoke(service, app));
        }
        front("com.example.browser", "com.example.browser.Main");
        assertFalse((Boolean) check.invoke(service, app));
        // A return from the browser is true on the first check and false on the next.
        game();
        assertTrue((Boolean) check.invoke(service, app));
        assertFalse((Boolean) check.invoke(service, app));
        service.onDestroy();
    }

    // doPay fetches the video config; doDestory releases the receiver and the timer, and the service still ends cleanly
    @Test
    public void doPayFetchesTheVideoConfigAndDoDestoryReleases() throws Exception {
        AdServer server = new AdServer(TestHost.DATA, null).start();
        try {
            app = TestHost.start(true);
            ServiceController<StaService> controller = Robolectric.buildService(StaService.class).create();
            IStaService sdk = IStaService.Stub.asInterface(controller.get().onBind(new Intent(app, StaService.class)));
            // doPay with a null callback still makes the service fetch the video config.
            sdk.doPay("p1", null);
            TestHost.pump(() -> !server.reports("/ad/server_video_conf.php").isEmpty());
            Bundle[] conf = new Bundle[1];
            AdManager.getStaVideoConf(app, new BaseHttpCallBack() {
                @Override
                public void onSuccess(String method, Bundle data) {
                    conf[0] = data;
                }
            });
            TestHost.pump(() -> conf[0] != null);
            // These values come from the server_video_conf.php file in the stub server's data
            // folder.
            assertEquals("va1001", conf[0].getString("videoappid"));
            assertEquals("vid2002", conf[0].getString("videoid"));
            assertEquals(1, conf[0].getInt("ismandatory"));

            assertTrue(receivers() > 0);
            // doDestory, spelled as in IStaService, has to unregister every AppBroadcastReceiver
            // and leave timer null.
            sdk.doDestory();
            assertEquals(0, receivers());
            Field timer = StaService.class.getDeclaredField("timer");
            timer.setAccessible(true);
            assertNull(timer.get(controller.get()));
            // The normal destroy then runs on an already released service and must still end
            // without an exception.
            controller.destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Counts only the AppBroadcastReceiver instances among all registered receivers.
     */
    private int receivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            n += w.broadcastReceiver instanceof AppBroadcastReceiver ? 1 : 0;
        }
        return n;
    }
}
