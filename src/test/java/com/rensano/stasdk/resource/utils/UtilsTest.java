package com.rensano.stasdk.resource.utils;

import android.app.Application;
import android.os.Environment;

import com.rensano.stasdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    // Rules: the show counter counts 1, 2, 3 a day, the SP read does not count, an earlier day restarts at 1.
    @Test
    public void showCounterCountsPerDay() {
        TestHost.start(false);
        // Each call adds one and returns the new count; getMZWShowtimeSP only reads it.
        assertEquals(1, Utils.getMZWShowtime());
        assertEquals(2, Utils.getMZWShowtime());
        assertEquals(3, Utils.getMZWShowtime());
        assertEquals(3, Utils.getMZWShowtimeSP());
        assertEquals(3, Utils.getMZWShowtimeSP());
        // Written as day * 100 + count: 200000109 is count 9 on day 2000001, earlier than today,
        // so the next call gives 1, not 10.
        SharePrefUtil.putInt("mzwShowtime", 2000001 * 100 + 9);
        assertEquals(1, Utils.getMZWShowtime());
    }

    // Rules: without READ_PHONE_STATE a 15-digit IMEI with a valid Luhn digit is generated, stored and reused.
    @Test
    public void generatedImeiPassesLuhnAndIsKept() throws Exception {
        Application app = TestHost.start(false);
        String imei = DeviceUtil.getImei2(app);
        assertTrue(imei, imei.matches("\\d{15}"));
        // Luhn check from the rightmost digit: every second digit is doubled and its digits
        // summed, for example 7 gives 14, then 1 + 4 = 5.
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int digit = imei.charAt(14 - i) - '0';
            sum += i % 2 == 1 ? digit * 2 / 10 + digit * 2 % 10 : digit;
        }
        assertEquals(imei, 0, sum % 10);
        // The IMEI is kept in this file, which is why the second call returns the same value.
        File stored = new File(Environment.getExternalStorageDirectory(), "data/.systeimei");
        assertEquals(imei, new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
        assertEquals(imei, DeviceUtil.getImei2(app));
    }

    // Rules: the system channel file's entry for this package wins; without it the manifest's sta_channel is used.
    @Test
    public void channelComesFromTheSystemFileElseTheManifest() throws Exception {
        Application app = TestHost.start(false);
        // Without the file, the manifest's value "dbgj" comes back.
        assertEquals("dbgj", DeviceUtil.getChannelFromSystemChannel(app));
        File file = new File(Environment.getExternalStorageDirectory(), "data/.systemchannel");
        file.getParentFile().mkdirs();
        // Entries are "package:channel" joined by '|'; only the entry for this package, c2, is
        // used.
        Files.write(file.toPath(), ("other:c1|" + app.getPackageName() + ":c2").getBytes("UTF-8"));
        assertEquals("c2", DeviceUtil.getChannelFromSystemChannel(app));

        // With the manifest metaData gone, getChannel still gives "dbgj", not the file's c2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("dbgj", DeviceUtil.getChannel(app));
    }

    // Rules: writable storage passes the check without an earlier probe; unmounted, the SDK's folders are the app's own.
    @Test
    public void storageCheckAndTheFoldersWithoutStorage() {
        Application app = TestHost.start(false);
        // 50 free blocks make the storage writable, so the check passes without an earlier probe.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        assertTrue(StorageHelper.isEnvironmentAvailable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String own = app.getFilesDir().getAbsolutePath();
        // Unmounted, Utils and getMzwRootDirPath share "mzwsdk" under the app's files dir, while
        // DeviceUtil's own root is "stasdk".
        assertEquals(own + "/mzwsdk/", Utils.getRootDirPath(app));
        assertEquals(own + "/stasdk/", DeviceUtil.getRootDirPath(app));
        assertEquals(own + "/mzwsdk/", DeviceUtil.getMzwRootDirPath(app));
    }
}
