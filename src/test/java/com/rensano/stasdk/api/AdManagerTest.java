package com.rensano.stasdk.api;

import android.app.Application;
import android.os.Bundle;

import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.service.StaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    // Type rules: the ad list only for dbgj/toutiao; the third-party show url only for type "2"
    @Test
    public void typeRules() throws Exception {
        AdServer server = new AdServer(TestHost.DATA, null).start();
        try {
            Application app = TestHost.start(true);
            List<String> answers = new ArrayList<>();
            HttpCallBack cb = new HttpCallBack() {
                public void onSuccess(String url, Bundle content) {
                    answers.add(url);
                }

                public void onFailure(String url, String code, String msg) {
                    answers.add("fail " + url);
                }

                public void onStart(String url) {
                }

                public void onFinish(String url) {
                }

                public void onCancel(String url) {
                }
            };
            // Null and empty are sent too; only dbgj and toutiao may produce a request.
            for (String type : new String[]{null, "", "qq", "baidu", "dbgj", "toutiao"}) {
                StaService.adType = type;
                AdManager.getAdInfo(app, cb);
            }
            // Each callback records the url as the SDK passes it, so both answers read
            // "ad/ad.php".
            TestHost.pump(() -> answers.size() >= 2);
            assertEquals("[ad/ad.php, ad/ad.php]", answers.toString());
            // The server's own count shows the other four types sent nothing.
            assertEquals(2, server.reports("/ad/ad.php").size());

            String url = "http://stat.adserver.example/track/show?id=";
            // Only "2" may go out; the id query value tells which call produced the request.
            for (String type : new String[]{null, "", "1", "3", "2"}) {
                AdManager.putThirdAdShow(type, app, url + type, cb);
            }
            TestHost.pump(() -> !server.reports("/track/show").isEmpty());
            assertEquals("2", server.reports("/track/show").get(0).params.get("id"));
            assertEquals(1, server.reports("/track/show").size());
        } finally {
            server.stop();
        }
    }
}
