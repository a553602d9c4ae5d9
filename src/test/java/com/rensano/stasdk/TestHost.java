package com.rensano.stasdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.rensano.stasdk.provider.SdkProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Does for the tests what Android does for the game's process. */
public class TestHost {

    /** The ad server stand-in's data files. */
    public static final File DATA = new File("stubs/adserver/data");

    /** How often the SDK tried to end the process; the test JVM refuses and lives on (the test runner's own exit goes through). */
    public static final AtomicInteger EXITS = new AtomicInteger();

    static {
        // Installed once per JVM by the static block. Both permission checks allow everything, so
        // only exits are ever refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The TestHost prefix also covers this anonymous manager, whose own frame is
                // always on the stack. Without that exclusion every exit would be refused, the
                // test runner's included.
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.rensano.") && !frame.getClassName().startsWith(TestHost.class.getName())) {
                        // The count goes up before the throw, so a test that catches the
                        // SecurityException still sees the attempt.
                        EXITS.incrementAndGet();
                        throw new SecurityException("exit " + status);
                    }
                }
            }
        });
    }

    /** The process starts: storage is mounted, the permissions are granted, the SDK's provider is created. */
    public static Application start(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        // Storage must read as mounted before the SDK looks for its folders on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        }
        try {
            // A new process: the file provider's cache of the last test's folders is gone.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The provider is registered under this authority.
        Robolectric.setupContentProvider(SdkProvider.class, "com.rensano.stacore.sdkProvider");
        return app;
    }

    /** Launches the activity the SDK started last, as Android would. */
    public static <T extends Activity> T launchNext() throws Exception {
        // Takes the intent off the queue; a second call returns the next one. Throws
        // NullPointerException when nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs what the SDK's threads hand to the main thread until the condition holds (10 s at most). */
    public static void pump(BooleanSupplier until) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit. Sleeping first gives background threads time to
        // post before the looper is drained.
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a timeout fails with a message instead of returning quietly.
        assertTrue("condition not reached", until.getAsBoolean());
    }

    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Gives 0 when the app has no id of that name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
