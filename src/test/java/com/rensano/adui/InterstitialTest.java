package com.rensano.adui;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.resource.utils.DisplayUtil;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.service.StaService;
import com.rensano.tt.config.TTAdManagerHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import adserver.AdServer;

import static com.rensano.stasdk.TestHost.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private AdServer server;

    @After
    public void stop() throws Exception {
        // Stays null in tests that never start a server.
        if (server != null) {
            server.stop();
        }
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * ad_type 1 marks a show and 2 a click, as the checks below use them.
     */
    private boolean reported(String id, String adType) {
        for (AdServer.Report r : server.reports("/ad/click.php")) {
            if (id.equals(r.params.get("id")) && adType.equals(r.params.get("ad_type"))) {
                return true;
            }
        }
        return false;
    }

    // Positions 2 (full) and 3 (half width) show as ad_positions lists them; show/click reported; tap, close and back close
    @Test
    public void ownInterstitialShowsListedPositionsAndCloses() throws Exception {
        server = new AdServer(TestHost.DATA, "dbgj").start();
        Application app = TestHost.start(true);
        StaService.adType = "dbgj";

        // The positions are read when a page opens, so each list is stored before its page is
        // built.
        SharePrefUtil.putString("ad_positions", "1,2");
        MzwInterstitialAdActivity full = open(MzwInterstitialAdActivity.class);
        ImageView img = full.findViewById(id("ad_img"));
        TestHost.pump(() -> reported("102", "1") && img.getDrawable() != null);
        assertEquals(View.VISIBLE, full.findViewById(id("close")).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, img.getLayoutParams().width);
        // Taken before the tap so the wait below can see the exit the tap causes.
        int exits = TestHost.EXITS.get();
        img.performClick();
        assertTrue(full.isFinishing());
        TestHost.pump(() -> reported("102", "2") && TestHost.EXITS.get() > exits);
        // The tap also starts an activity for the cached package served by the file provider.
        assertEquals("content://com.rensano.stacore.sdkFileProvider/cache/game.apk", shadowOf(app).getNextStartedActivity().getDataString());

        SharePrefUtil.putString("ad_positions", "1,3");
        MzwInterstitialAdActivity half = open(MzwInterstitialAdActivity.class);
        ImageView halfImg = half.findViewById(id("ad_img"));
        TestHost.pump(() -> reported("103", "1") && halfImg.getDrawable() != null);
        assertEquals(DisplayUtil.getScreenWidth(half) / 2, halfImg.getLayoutParams().width);
        half.findViewById(id("close")).performClick();
        assertTrue(half.isFinishing());

        SharePrefUtil.putString("ad_positions", "1");
        MzwInterstitialAdActivity none = open(MzwInterstitialAdActivity.class);
        TestHost.pump(() -> none.findViewById(id("third_interstitial_ad_text")).getVisibility() == View.GONE);
        assertEquals(View.GONE, none.findViewById(id("close")).getVisibility());
        assertNull(((ImageView) none.findViewById(id("ad_img"))).getDrawable());
        none.onBackPressed();
        assertTrue(none.isFinishing());
        // Id 103 was only closed, never tapped, so a click report for it must not exist.
        assertFalse("the tap on the full ad reported the unshown half ad", reported("103", "2"));
    }

    // For qq (unified), baidu and toutiao the network's interstitial shows and hides the status text; back closes
    @Test
    public void networkInterstitialShowsAndBackCloses() throws Exception {
        Application app = TestHost.start(true);
        // Without init the holder hands out null, so it is filled before any page asks for it.
        TTAdManagerHolder.init(app);
        for (String type : new String[]{"qq", "baidu", "toutiao"}) {
            StaService.adType = type;
            InterstitialAdActivity a = open(InterstitialAdActivity.class);
            // Runs posted work so the network ad is attached before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(type, 2, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
            assertEquals(type, View.GONE, a.findViewById(id("third_interstitial_ad_text")).getVisibility());
            a.onBackPressed();
            assertTrue(type, a.isFinishing());
        }
    }

    // With no ad, taps are ignored until after 10 s the text asks for a tap, which closes; the timer ends with the page
    @Test
    public void withoutAnAdATapClosesAfterTheTimeout() throws Exception {
        TestHost.start(true);
        StaService.adType = "none";
        // Counted before the pages open so only their timers are compared.
        long timers = timers();
        ActivityController<?>[] pages = {Robolectric.buildActivity(MzwInterstitialAdActivity.class).setup(),
                Robolectric.buildActivity(InterstitialAdActivity.class).setup()};
        Activity[] all = {pages[0].get(), pages[1].get()};
        for (Activity a : all) {
            a.findViewById(id("third_interstitial_ad_root")).performClick();
            assertFalse(a.isFinishing());
        }
        // Real time is needed: the timeout runs on a Timer thread, which the looper's fake clock
        // does not move; pump waits out the rest.
        Thread.sleep(5000);
        TestHost.pump(() -> "加载失败，点击屏幕退出".equals(text(all[0])) && "加载失败，点击屏幕退出".equals(text(all[1])));
        for (Activity a : all) {
            a.findViewById(id("third_interstitial_ad_root")).performClick();
            assertTrue(a.isFinishing());
        }
        // Each open page holds one Timer thread.
        assertEquals(timers + 2, timers());
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        // Destroying the pages must end both Timer threads.
        TestHost.pump(() -> timers() == timers);
    }

    private static long timers() {
        // java.util.Timer names its threads "Timer-" plus a number, which is how the page timers
        // are found.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(id("third_interstitial_ad_text"))).getText().toString();
    }
}
