package com.rensano.adui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.constants.SharePrefConstant;
import com.rensano.stasdk.domain.AdArrays;
import com.rensano.stasdk.domain.AdInfo;
import com.rensano.stasdk.resource.utils.SdkConfig;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.sdktest.TestPageChangeActivity;
import com.rensano.stasdk.service.IStaService;
import com.rensano.stasdk.service.StaService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    private static final String PAGE = TestPageChangeActivity.class.getName();
    private Application app;
    private AdServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // configRouting sends HTTP through a local proxy; clearing it keeps later tests off that
        // proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // Missing permission shows the dialog (取消 exits, 去设置 opens settings); granted requests the signed config
    @Test
    public void permissionCheckThenConfigRequest() throws Exception {
        server = new AdServer(TestHost.DATA, "").start();
        app = TestHost.start(false);
        StaService service = Robolectric.buildService(StaService.class).create().get();
        // In the same process asInterface returns the service's Stub, so doInit runs directly.
        IStaService.Stub.asInterface(service.onBind(new Intent(app, StaService.class))).doInit(0, PAGE, null);
        service.onDestroy();
        TestHost.launchNext();
        int exits = TestHost.EXITS.get();
        // Cancel exits before any config request is sent.
        click(BUTTON_NEGATIVE);
        assertEquals(exits + 1, TestHost.EXITS.get());
        SplashAdActivity a = build();
        click(BUTTON_POSITIVE);
        Intent settings = started().get(0);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(a.isFinishing());
        // While the permission is missing no config request is made.
        assertTrue(server.reports("ad_config.php").isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        SplashAdActivity b = build();
        TestHost.pump(b::isFinishing);
        assertPage(b);
        Map<String, String> p = server.reports("/ad/ad_config.php").get(0).params;
        assertEquals(app.getPackageName(), p.get("packagename"));
        for (String k : new String[]{"imei", "brand", "model", "sdkversion", "uniqueid", "width", "key"}) {
            assertTrue(k, p.containsKey(k));
        }
        // The key is a signature, so only its presence is checked, not its value.
        assertFalse(p.get("key").isEmpty());
    }

    // The config's type, positions, time and qq ids are kept; a failed config request opens the page
    @Test
    public void configRouting() throws Exception {
        SplashAdActivity a = splash("qq");
        TestHost.pump(() -> container(a).getChildCount() > 0);
        assertEquals("qq", StaService.adType);
        // The type is held both in StaService and in the sta_sdk preferences.
        assertEquals("qq", app.getSharedPreferences("sta_sdk", 0).getString("adType", null));
        assertEquals("1,2,3", SharePrefUtil.getString("ad_positions", null));
        assertEquals("5", SharePrefUtil.getString("ad_show_time", null));
        assertEquals("1105001", SdkConfig.getApp_id());
        assertEquals("3001", SdkConfig.getSplashId());
        assertEquals("3002", SharePrefUtil.getString(SharePrefConstant.INNERID, null));
        assertEquals("3003", SharePrefUtil.getString(SharePrefConstant.BANNERID, null));

        // With the ad server gone, the next config request can only reach the proxy below, which
        // answers 500.
        server.stop();
        server = null;
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setResponseCode(500));
        web.start();
        // Plain HTTP honours these properties, so every request lands on the mock server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
        try {
            SplashAdActivity b = build();
            TestHost.pump(b::isFinishing);
            // A failed config request leaves the ad type empty.
            assertEquals("", StaService.adType);
            assertPage(b);
        } finally {
            web.shutdown();
        }
    }

    // The position-1 ad is shown and reported, the skip text counts down, after ad_stop_time the page opens
    @Test
    public void ownSplashCountsDownToThePage() throws Exception {
        SplashAdActivity a = splash("dbgj");
        TextView skip = a.findViewById(TestHost.id("skip_view"));
        // The count starts at 3; the show must be tracked and reported before the clock moves.
        TestHost.pump(() -> "点击跳过3".contentEquals(skip.getText()) && !server.reports("/track/show").isEmpty()
                && !server.reports("click.php").isEmpty());
        assertTrue(container(a).getChildAt(0) instanceof ImageView);
        Map<String, String> show = server.reports("click.php").get(0).params;
        assertEquals("101", show.get("id"));
        assertEquals("1", show.get("ad_type"));
        // Each second of looper time lowers the count by one.
        for (String left : new String[]{"2", "1"}) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("点击跳过" + left, skip.getText().toString());
        }
        // Still open with one second left; the next second opens the page.
        assertFalse(a.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertPage(a);
    }

    // Skip opens the page; an ad tap reports the click, opens href_path, downloads; no position-1 entry goes on
    @Test
    public void ownSplashTaps() throws Exception {
        SplashAdActivity a = splash("dbgj");
        TestHost.pump(() -> !server.reports("/track/show").isEmpty());
        a.findViewById(TestHost.id("skip_view")).performClick();
        assertPage(a);

        SplashAdActivity b = build();
        TestHost.pump(() -> server.reports("/track/show").size() > 1);
        int exits = TestHost.EXITS.get();
        // The container's first child is the ad image.
        container(b).getChildAt(0).performClick();
        TestHost.pump(() -> !server.reports("/track/click").isEmpty() && TestHost.EXITS.get() > exits
                && server.reports("click.php").stream().anyMatch(r -> "2".equals(r.params.get("ad_type"))));
        // In start order: the entry page first, then the view intent for href_path.
        List<Intent> s = started();
        assertEquals(PAGE, s.get(0).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, s.get(1).getAction());
        assertEquals("http://stat.adserver.example/files/game.html", s.get(1).getDataString());
        // The request for the package file shows the download began.
        assertFalse(server.reports("/files/game.apk").isEmpty());

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashAdActivity c = build();
        AdInfo full = new AdInfo();
        full.setAd_position("2");
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", new AdArrays(Collections.singletonList(full)));
        // A list with no position-1 entry gives the splash nothing to show, so the page opens.
        c.onSuccess("ad/ad.php", bundle);
        shadowOf(getMainLooper()).idle();
        assertPage(c);
    }

    // The qq/baidu/toutiao splash shows in the container; dismissal, failure or skip opens the page
    @Test
    public void networkSplashLeadsToThePage() throws Exception {
        // Each case is a type and an action: wait lets the count end, skip taps skip, fail reports
        // no ad, ad taps the ad.
        for (String c : new String[]{"qq wait", "qq skip", "qq fail", "baidu skip", "baidu fail", "toutiao ad"}) {
            String[] t = c.split(" ");
            SplashAdActivity a = splash(t[0]);
            TestHost.pump(() -> container(a).getChildCount() > 0);
            if (t[1].equals("wait")) {
                assertEquals("点击跳过 5", ((TextView) a.findViewById(TestHost.id("skip_view"))).getText().toString());
                // Five seconds match the count the skip text starts from.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            } else if (t[1].equals("skip")) {
                a.findViewById(TestHost.id("skip_view")).performClick();
            } else if (t[1].equals("ad")) {
                container(a).getChildAt(0).performClick();
            } else if (t[0].equals("qq")) {
                a.onNoAD(new AdError() {
                    public int getErrorCode() {
                        return 5004;
                    }

                    public String getErrorMsg() {
                        return "no ad";
                    }
                });
                // Looper time is moved on after the failure before the page is checked.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            } else {
                a.onAdFailed("no ad");
            }
            assertPage(a);
        }
    }

    private SplashAdActivity splash(String type) throws Exception {
        if (server != null) {
            server.stop();
        }
        // Each call starts a fresh server that answers with the given ad type.
        server = new AdServer(TestHost.DATA, type).start();
        app = TestHost.start(true);
        return build();
    }

    private SplashAdActivity build() {
        // The splash opens this class when it is done; assertPage looks for it.
        StaService.realMainActivity = PAGE;
        return Robolectric.buildActivity(SplashAdActivity.class).setup().get();
    }

    private static ViewGroup container(SplashAdActivity a) {
        return a.findViewById(TestHost.id("splash_container"));
    }

    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        try {
            // Idling runs the button's handler; a SecurityException from the exit path is ignored
            // so the test goes on.
            shadowOf(getMainLooper()).idle();
        } catch (SecurityException refusedExit) {
        }
    }

    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        // getNextStartedActivity hands out the most recent intent first; inserting at 0 restores
        // start order.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            list.add(0, i);
        }
        return list;
    }

    private void assertPage(SplashAdActivity a) {
        assertTrue(a.isFinishing());
        // The first intent started must be the entry page.
        assertEquals(PAGE, started().get(0).getComponent().getClassName());
    }
}
