package com.rensano.stasdk.lib.http;

import android.app.Application;
import android.os.Bundle;

import com.loopj.android.http.TextHttpResponseHandler;
import com.raldevan.okgo.OkGo;
import com.raldevan.okgo.exception.ApiException;
import com.raldevan.okgo.widget.OkGoCallBack;
import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.api.AdManager;
import com.rensano.stasdk.lib.http.async.BaseHttpCallBack;
import com.rensano.stasdk.lib.http.async.HttpEncodeUtils;
import com.rensano.stasdk.lib.http.async.SerializableCookie;
import com.rensano.stasdk.lib.http.async.SyncHttpClient;
import com.rensano.stasdk.resource.utils.ParamUtils;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.service.StaService;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private final MockWebServer web = new MockWebServer();
    /**
     * The dispatcher adds from server threads while the test reads, hence a copy-on-write list.
     */
    private final List<RecordedRequest> seen = new CopyOnWriteArrayList<>();

    private void serve(String... answers) throws Exception {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                seen.add(request);
                // Every init request gets the new secret "s2". It still counts in seen, which
                // shifts the answer index.
                if (request.getRequestLine().contains("/ad/init.html")) {
                    return new MockResponse().setBody("s2");
                }
                // Index = requests seen so far minus one, capped at the last answer. Example with
                // two answers: request 1 gets answers[0], request 2 is init, request 3 gets
                // answers[min(3,2)-1] = answers[1].
                String answer = answers[Math.min(seen.size(), answers.length) - 1];
                // An answer starting with "5" stands for status 500 instead of a body.
                return answer.startsWith("5") ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(answer);
            }
        });
        web.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The SDK's requests go through this proxy, so example hosts reach the mock server.
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
    }

    @After
    public void stop() throws Exception {
        web.shutdown();
        // Cleared so later tests do not connect to the shut-down port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static String md5(String text) throws Exception {
        // Signum 1 keeps the digest positive; %032x restores leading zeros to 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    private static HttpUrl url(RecordedRequest request) {
        return HttpUrl.get(request.getRequestLine().split(" ")[1]);
    }

    private static String keyFor(RecordedRequest request, String secret) throws Exception {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // The clone leaves the recorded body unread. Split at the first "=" only, so values may
        // contain "="; a pair without "=" fails on kv[1].
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        // Params are hashed in the map's iteration order, and a ConcurrentHashMap does not keep
        // the body's order.
        params.put("key", "");
        return HttpEncodeUtils.initGeneralKey(url(request).toString(), params, secret);
    }

    // A signed POST with the general parameters; code 900 renews the secret and retries; the answer is decoded.
    @Test
    public void signedPostRenewsTheSecretOnCode900AndDecodesTheAnswer() throws Exception {
        Application app = TestHost.start(true);
        StaService.secret = "s1";
        // The first answer is code 900, the retry gets URL-encoded JSON, so "a%20b" must come back
        // as "a b".
        serve("{\"code\":900}", "%7B%22videoappid%22%3A%22a%20b%22%2C%22ismandatory%22%3A1%7D");
        AtomicReference<Bundle> got = new AtomicReference<>();
        AdManager.getStaVideoConf(app, new BaseHttpCallBack() {
            @Override
            public void onSuccess(String method, Bundle data) {
                got.set(data);
            }
        });
        TestHost.pump(() -> got.get() != null);
        assertEquals("a b", got.get().getString("videoappid"));
        assertEquals(1, got.get().getInt("ismandatory"));
        assertEquals("s2", StaService.secret);
        assertEquals("s2", SharePrefUtil.getString("secret", null));

        // Three requests: the first call, the init that fetches the new secret, and the retry.
        assertEquals(3, seen.size());
        assertTrue(seen.get(1).getRequestLine().contains("http://stat.sdkhost.example/ad/init.html"));
        HttpUrl first = url(seen.get(0));
        for (Map.Entry<String, String> general : ParamUtils.getGeneralParams().entrySet()) {
            assertEquals(general.getKey(), general.getValue(), first.queryParameter(general.getKey()));
        }
        // Each signature uses the secret in force when its request went out: s1 before renewal, s2
        // after.
        assertEquals(keyFor(seen.get(0), "s1"), first.queryParameter("key"));
        assertEquals(keyFor(seen.get(2), "s2"), url(seen.get(2)).queryParameter("key"));
    }

    // Rules: only host+path are hashed, "key" is left out, values are URL-encoded in map order.
    @Test
    public void signatureHashesHostAndPathAndTheParamsWithoutKey() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("key", "old");
        params.put("b", "x&y");
        // Scheme, port and query are left out, "key" is skipped, and "&" in a value becomes %26.
        String expected = md5(md5("h.example/p/q") + "a=1&b=x%26y" + "sec");
        assertEquals(expected, HttpEncodeUtils.initGeneralKey("http://h.example/p/q", params, "sec"));
        // Same key despite https, port 8443 and a query string.
        assertEquals(expected, HttpEncodeUtils.initGeneralKey("https://h.example:8443/p/q?z=9", params, "sec"));
    }

    // Rules: a 500 reaches onFail as ApiException 500; a refused connection reaches AdManager's onFailure as -900009.
    @Test
    public void failedRequestsReachTheCallbacks() throws Exception {
        Application app = TestHost.start(true);
        serve("500");
        AtomicReference<Object> got = new AtomicReference<>();
        OkGo.getInstance().post("http://stat.sdkhost.example/x.php").addParams(ParamUtils.getGeneralParams())
                .execute(new OkGoCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        got.set(s);
                    }

                    @Override
                    public void onFail(Exception e) {
                        got.set(e);
                    }
                });
        TestHost.pump(() -> got.get() != null);
        // The 500 arrives as an ApiException carrying the status as its error code.
        assertEquals(500, ((ApiException) got.get()).getErrorCode());

        // The proxy properties still name this port, so the next connection is refused.
        web.shutdown();
        got.set(null);
        AdManager.getStaVideoConf(app, new BaseHttpCallBack() {
            @Override
            public void onFailure(String method, String code, String message) {
                got.set(code);
            }
        });
        TestHost.pump(() -> got.get() != null);
        assertEquals("-900009", got.get());
    }

    // Third-party show and click URLs: each ping answers its callback, and the process's TLS checks stay as they were.
    @Test
    public void thirdPartyPingsCallBackAndKeepTheTlsDefaults() throws Exception {
        Application app = TestHost.start(true);
        // The first ping (the click) gets "ok", the second (the show) gets 500.
        serve("ok", "500");
        // Taken before the pings; the assertSame checks show the pings left the process-wide TLS
        // defaults in place.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        List<String> got = new CopyOnWriteArrayList<>();
        BaseHttpCallBack callBack = new BaseHttpCallBack() {
            @Override
            public void onSuccess(String method, Bundle data) {
                got.add("ok " + method);
            }

            @Override
            public void onFailure(String method, String code, String message) {
                got.add(code + " " + method);
            }
        };
        AdManager.putThirdAdClick(app, "http://ads.example/click", callBack);
        // Waiting after each ping keeps the callback order equal to the request order the answers
        // are indexed by.
        TestHost.pump(() -> got.size() == 1);
        AdManager.putThirdAdShow("2", app, "http://ads.example/show", callBack);
        TestHost.pump(() -> got.size() == 2);
        assertEquals("[ok http://ads.example/click, 500 http://ads.example/show]", got.toString());
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
        assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    /**
     * request() returns the fixed request. Every other call, proceed included, returns a new 200
     * response over the given body.
     */
    private static Interceptor.Chain chain(ResponseBody body) {
        Request request = new Request.Builder().url("http://h.example/a").build();
        return (Interceptor.Chain) Proxy.newProxyInstance(HttpTest.class.getClassLoader(), new Class<?>[]{Interceptor.Chain.class},
                (proxy, method, args) -> "request".equals(method.getName()) ? request : new Response.Builder().request(request)
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body).build());
    }

    // Rules: the shared interceptor rebuilds each answer from its own body, also while another request runs on another
    // thread; a body that cannot be read fails the request.
    @Test
    public void interceptorRebuildsEachAnswerFromItsOwnBody() throws Exception {
        SDKInterceptor interceptor = new SDKInterceptor();
        AtomicReference<String> other = new AtomicReference<>();
        ResponseBody first = new ResponseBody() {
            @Override
            public MediaType contentType() {
                // Runs while the interceptor handles the first answer. A second, complete call on
                // another thread happens at that moment, and only once, so state shared between
                // calls would swap the bodies.
                if (other.get() == null) {
                    Thread thread = new Thread(() -> {
                        try {
                            other.set(interceptor.intercept(chain(ResponseBody.create(null, "b"))).body().string());
                        } catch (IOException e) {
                            other.set(e.toString());
                        }
                    });
                    thread.start();
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return null;
            }

            @Override
            public long contentLength() {
                // Unknown length, so the body has to be read to its end.
                return -1;
            }

            @Override
            public BufferedSource source() {
                return new Buffer().writeUtf8("a");
            }
        };
        assertEquals("a", interceptor.intercept(chain(first)).body().string());
        assertEquals("b", other.get());

        // Every read fails as a dropped connection would.
        BufferedSource broken = Okio.buffer(new ForwardingSource(new Buffer()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                throw new IOException("connection reset");
            }
        });
        try {
            // The interceptor must throw here, not pass on a response with an unread body.
            interceptor.intercept(chain(ResponseBody.create(null, -1, broken)));
            fail("the unread answer was passed on");
        } catch (IOException expected) {
        }
    }

    // SyncHttpClient has run the handler on the calling thread when get returns.
    @Test
    public void syncClientCallsItsHandlerBeforeReturning() throws Exception {
        serve("hi");
        // Without a proxy host the client goes straight to the mock server's own URL.
        System.clearProperty("http.proxyHost");
        AtomicReference<Object> got = new AtomicReference<>();
        new SyncHttpClient().get(web.url("/t").toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                // The thread id shows the handler ran on the caller's thread.
                got.set(body + Thread.currentThread().getId());
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                got.set(error);
            }
        });
        // No pump: the result must already be set when get returns.
        assertEquals("hi" + Thread.currentThread().getId(), got.get());
    }

    // A SerializableCookie written and read back gives the same cookie.
    @Test
    public void serializableCookieRoundTrips() throws Exception {
        BasicClientCookie cookie = new BasicClientCookie("n", "v");
        cookie.setDomain("d.example");
        cookie.setPath("/p");
        cookie.setExpiryDate(new Date(1234567890000L));
        cookie.setVersion(1);
        cookie.setSecure(true);
        cookie.setComment("c");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableCookie(cookie));
        }
        Cookie back = ((SerializableCookie) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
                .readObject()).getCookie();
        // All fields in one string, so a mismatch shows every field at once.
        assertEquals("n v d.example /p 1234567890000 1 true c", back.getName() + " " + back.getValue() + " "
                + back.getDomain() + " " + back.getPath() + " " + back.getExpiryDate().getTime() + " "
                + back.getVersion() + " " + back.isSecure() + " " + back.getComment());
    }
}
