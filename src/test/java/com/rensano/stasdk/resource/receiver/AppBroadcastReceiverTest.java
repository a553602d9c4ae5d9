package com.rensano.stasdk.resource.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.service.StaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppBroadcastReceiverTest {

    // Installing a recorded package reports "4" once; other packages and removals report nothing
    @Test
    public void recordedInstallIsReportedOnce() throws Exception {
        AdServer server = new AdServer(TestHost.DATA, null).start();
        try {
            Application app = TestHost.start(true);
            StaService service = Robolectric.buildService(StaService.class).create().get();
            // Entries are "package-0-id", each ended by '|'; the id part, such as 102, is what the
            // report sends as "id".
            SharePrefUtil.putString("SHARE_DOWN_PACKAGE", "com.example.adgame-0-102|com.example.kept-0-105|");
            // A removal reports nothing and keeps the entry: com.example.kept is still reported
            // later with 105.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.kept")));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adgame")));
            TestHost.pump(() -> server.reports("/ad/click.php").size() == 1);
            // A second install of the same package reports nothing, and com.example.other has no
            // entry at all.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adgame")));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.kept")));
            TestHost.pump(() -> server.reports("/ad/click.php").size() >= 2);
            // Gives a stray third report time to arrive before the count is checked.
            Thread.sleep(300);
            List<AdServer.Report> reports = server.reports("/ad/click.php");
            assertEquals(2, reports.size());
            assertEquals("102", reports.get(0).params.get("id"));
            assertEquals("105", reports.get(1).params.get("id"));
            for (AdServer.Report report : reports) {
                assertEquals("4", report.params.get("ad_type"));
            }
            // Both reported entries are taken out, so the stored list is left empty.
            assertEquals("", SharePrefUtil.getString("SHARE_DOWN_PACKAGE", null));
            service.onDestroy();
        } finally {
            server.stop();
        }
    }
}
