package com.rensano.stasdk.lib.mark;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.lib.mark.annotation.LogEvent;
import com.rensano.stasdk.lib.mark.domain.AnalyticsPolicy;
import com.rensano.stasdk.lib.mark.domain.LogBean;
import com.rensano.stasdk.lib.mark.parser.impl.CsvLogParser;
import com.rensano.stasdk.lib.mark.processor.impl.SimpleFileProcessor;
import com.rensano.stasdk.lib.mark.service.MarkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    public static class Ev extends LogBean {
        @LogEvent(1) String b;
        @LogEvent(0) String a = "a b";
        @LogEvent(2) String c = "null";
        @LogEvent(3) String d = "none";

        Ev() {
            super(AnalyticsType.ROOT_EVENT);
        }
    }

    private MarkService service;

    private void send(int operation, AnalyticsPolicy policy) {
        Intent intent = new Intent().putExtra("operation", operation);
        if (operation == -1) {
            intent.putExtra("logbean", new LogBean(AnalyticsType.ROOT_EVENT));
        }
        if (policy != null) {
            intent.putExtra("policy", policy);
        }
        service.onStartCommand(intent, 0, 1);
    }

    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "stasdk/logs/com.rensano.stacore/" + name);
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            return "";
        }
    }

    private SharedPreferences startService() throws Exception {
        SharedPreferences sp = TestHost.start(true).getSharedPreferences("sta_time", 0);
        service = Robolectric.buildService(MarkService.class).create().get();
        send(-3, null);
        return sp;
    }

    // Start (server time kept, earlier file flushed), batch lines, realtime upload, end uploads and deletes, twice.
    @Test
    public void markServiceRecordsUploadsAndKeepsWorkingAfterAFlush() throws Exception {
        AdServer server = new AdServer(TestHost.DATA, null).start();
        try {
            File log = file(AnalyticsType.ROOT_EVENT);
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "old\n".getBytes("UTF-8"));
            long before = System.currentTimeMillis();
            SharedPreferences sp = startService();
            TestHost.pump(() -> !log.exists() && sp.getLong("localTime", 0) > 0);
            assertEquals(1, server.reports("/sta4m/sta_time.php").size());
            assertEquals(before / 1000, sp.getLong("serverTime", 0) / 1000, 5);
            List<AdServer.Report> up = server.reports("sta_tongji.php");
            assertEquals("old\n", up.get(0).params.get("content"));
            assertEquals(AnalyticsType.ROOT_EVENT, up.get(0).params.get("number"));

            send(-1, null);
            TestHost.pump(() -> read(file("1001_cache")).endsWith("\n"));
            String line = read(file("1001_cache"));
            assertTrue(line, line.matches("1001\u0001\\d{13}\n"));
            send(-1, AnalyticsPolicy.REALTIME);
            TestHost.pump(() -> server.reports("sta_tongji.php").size() == 2);
            assertTrue(server.reports("sta_tongji.php").get(1).params.get("content").matches("1001\u0001\\d{13}\n"));
            assertEquals(line, read(file("1001_cache")));

            send(-2, null);
            TestHost.pump(() -> server.reports("sta_tongji.php").size() == 3 && !log.exists());
            assertEquals(line, server.reports("sta_tongji.php").get(2).params.get("content"));
            assertFalse(file("1001_cache").exists());

            send(-1, null);
            send(-1, null);
            TestHost.pump(() -> read(file("1001_cache")).split("\n").length == 2);
            send(-2, null);
            TestHost.pump(() -> server.reports("sta_tongji.php").size() == 4 && !log.exists());
            assertTrue(server.reports("sta_tongji.php").get(3).params.get("content").matches("(1001\u0001\\d{13}\n){2}"));
        } finally {
            server.stop();
        }
    }

    // Rules: times follow the server clock (server says 1000 s); a failed realtime upload is written to the file, and a
    // later realtime upload that goes through leaves it for the next flush.
    @Test
    public void serverTimeCorrectsEventsAndFailedRealtimeUploadGoesToTheFile() throws Exception {
        MockWebServer web = new MockWebServer();
        List<String> sent = new CopyOnWriteArrayList<>();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestLine().contains("/sta4m/sta_time.php")) {
                    return new MockResponse().setBody("1000");
                }
                sent.add(request.getRequestLine());
                return new MockResponse().setResponseCode(sent.size() > 2 ? 200 : 500);
            }
        });
        web.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
        try {
            long start = System.currentTimeMillis();
            SharedPreferences sp = startService();
            TestHost.pump(() -> sp.getLong("serverTime", 0) == 1000000L);
            send(-1, AnalyticsPolicy.REALTIME);
            TestHost.pump(() -> read(file("1001_cache")).endsWith("\n"));
            String[] fields = read(file("1001_cache")).trim().split("\u0001");
            assertEquals("1001", fields[0]);
            long time = Long.parseLong(fields[1]);
            assertTrue(time + "", time >= 1000000L && time <= 1000000L + System.currentTimeMillis() - start);

            String stored = read(file("1001_cache"));
            send(-2, null);
            TestHost.pump(() -> sent.size() == 2 && read(file("1001")).equals(stored));
            send(-1, AnalyticsPolicy.REALTIME);
            TestHost.pump(() -> sent.size() == 3);
            Thread.sleep(500);
            assertEquals(stored, read(file("1001")));
        } finally {
            web.shutdown();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    // Rules: CSV field order across a subclass, empty values for null/"null"/"none", URL-encoded values.
    @Test
    public void csvLineOrdersBaseFieldsFirstAndEmptiesNullValues() {
        Ev bean = new Ev();
        bean.setTime(5);
        assertEquals("1001\u00015\u0001a+b\u0001\u0001\u0001\n", new CsvLogParser().parse(bean));
    }

    // Rules: writes go to the cache file, which close moves into the log file that read() returns.
    @Test
    public void closeMovesTheCacheIntoTheLogFile() {
        TestHost.start(false);
        SimpleFileProcessor processor = new SimpleFileProcessor("77", "t");
        processor.write("a\n");
        processor.write("b\n");
        File cache = new File(Environment.getExternalStorageDirectory(), "stasdk/logs/t/77_cache");
        assertEquals("a\nb\n", read(cache));
        assertNull(processor.read());
        processor.close();
        assertEquals("a\nb\n", processor.read());
        assertFalse(cache.exists());
    }
}
