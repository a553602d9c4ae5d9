import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensano.stasdk.provider.SdkProvider;
import com.rensano.stasdk.service.IStaService;
import com.rensano.stasdk.service.StaService;
import com.rensano.stasdk.sdktest.TestPageChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part (what Android does for the game's process) and the game's part
 * (bind the SDK's service, doInit, go to the back and come to the front again), and prints what
 * the player meets. Run it with the README's start command; -Dadserver.type picks the ad type.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    /**
     * The application Robolectric built for this run; permissions, started activities and running
     * tasks are all set on it and read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The SDK prints the stack traces of what it tolerates (no getprop on this host, answers that
        // are lists, not objects): keep the player's view readable.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
            }
        }));
        // The ad server answers the SDK's requests from the files in stubs/adserver/data and
        // records each one. When -Dadserver.type is unset, the type passed on is null.
        AdServer server = new AdServer(new File("stubs/adserver/data"), System.getProperty("adserver.type")).start();
        // The player grants what the splash asks for; Android creates the SDK's provider with the process.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider is created before doInit, because the SDK's preferences and request
        // parameters read the context it keeps.
        Robolectric.setupContentProvider(SdkProvider.class, "com.rensano.stacore.sdkProvider");

        // The game binds the service and starts the SDK with its config.
        StaService service = Robolectric.buildService(StaService.class).create().get();
        // Going through asInterface on the binder from onBind means the calls use the same
        // interface the game uses.
        IStaService sdk = IStaService.Stub.asInterface(service.onBind(new Intent(app, StaService.class)));
        sdk.doInit(0, "{\"stasdk_real_main_page\":\"" + TestPageChangeActivity.class.getName()
                + "\",\"stasdk_game_tag\":\"demo\",\"stasdk_game_videoreward\":\"0\",\"stasdk_game_debug\":\"0\","
                + "\"stasdk_screen_ori\":1}", null);

        // doInit starts the splash, and launchNext launches the last activity started.
        Activity splash = launchNext();
        // && binds tighter than ||. Keep pumping while the ad type is unknown, or while the
        // container exists, is still empty and the splash is not finishing. A missing container
        // ends the wait once the ad type is known.
        while (StaService.adType == null || splash.findViewById(id("splash_container")) instanceof ViewGroup
                && ((ViewGroup) splash.findViewById(id("splash_container"))).getChildCount() == 0 && !splash.isFinishing()) {
            pump();
        }
        System.out.println("ad type: " + StaService.adType);
        ViewGroup container = splash.findViewById(id("splash_container"));
        TextView skip = splash.findViewById(id("skip_view"));
        if (container.getChildCount() > 0) {
            View ad = container.getChildAt(0);
            System.out.println("splash ad: " + (ad instanceof ImageView ? "the SDK's own image ad" : "the ad network's splash"));
        }
        // The splash counts down and opens the game by itself.
        while (!splash.isFinishing()) {
            pump();
            if (skip.getVisibility() == View.VISIBLE) {
                System.out.println("  skip text: " + skip.getText());
            }
            // Each pass moves the main looper's clock by one second, so the countdown advances and
            // the skip text prints once per tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Activity page = launchNext();
        System.out.println("landed on: " + page.getClass().getSimpleName());

        // The game goes to the back (another app in front), then comes back to the front.
        front(new ComponentName("com.example.browser", "com.example.browser.BrowserActivity"));
        // This is a wall-clock wait while another app is on top. idleFor only moves the main
        // looper's clock.
        Thread.sleep(6500);
        front(page.getComponentName());
        Intent next = null;
        // Up to 60 pumps, about six seconds, for the SDK to start an activity on return. If none
        // starts, launchNext throws on the null intent.
        for (int i = 0; i < 60 && next == null; i++) {
            pump();
            next = shadowOf(app).peekNextStartedActivity();
        }
        Activity interstitial = launchNext();
        System.out.println("on return: " + interstitial.getClass().getSimpleName());
        for (int i = 0; i < 20; i++) {
            pump();
        }
        View close = interstitial.findViewById(id("close"));
        // Without a close view, a content view holding more than one child counts as shown.
        System.out.println("  interstitial shown: " + (close != null ? close.getVisibility() == View.VISIBLE
                : ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildCount() > 1));
        interstitial.onBackPressed();
        System.out.println("  back closes it: " + interstitial.isFinishing());

        // Gives the requests sent on closing time to reach the server before the reports are
        // listed.
        Thread.sleep(500);
        pump();
        System.out.println("reports the ad server recorded:");
        for (AdServer.Report report : server.reports("")) {
            // Image fetches are left out. Only reports with an id also print their ad type.
            if (!report.path.endsWith(".png")) {
                String id = report.params.get("id");
                System.out.println("  " + report.path + (id == null ? "" : " id=" + id + " ad_type=" + report.params.get("ad_type")));
            }
        }
        server.stop();
    }

    /**
     * Makes top the only running task, so it is the one reported as in front.
     */
    private void front(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Returns 0 when the app's package has no id of that name.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Runs what the SDK's network and image threads handed to the main thread. */
    private void pump() throws InterruptedException {
        // 100 ms of real time lets the background threads post their work before the queue runs.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does what Android does with the activity the SDK started last: launches it. */
    private Activity launchNext() throws Exception {
        // Only the newest started activity is launched; older ones are dropped. A null intent
        // makes the class lookup below throw.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && shadowOf(app).peekNextStartedActivity() != null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
