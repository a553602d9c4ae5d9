// Stand-in for the SDK's ad and statistics servers: not the real service. A small HTTP server on
// a loopback port that the SDK reaches through the JVM's http.proxyHost/http.proxyPort, so no URL
// in the SDK changes. It answers by path from the data files in stubs/adserver/data and records
// every report it receives.
package adserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdServer implements HttpHandler {

    /** One request the server received: its path and its parameters (query and form body). */
    public static class Report {
        public final String path;
        public final Map<String, String> params;

        Report(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final File dataDir;
    private final String adType;
    private final List<Report> reports = new ArrayList<>();
    private HttpServer server;

    /**
     * @param adType the ad type handed out instead of the one in ad_config.php, or null to keep it
     */
    public AdServer(File dataDir, String adType) {
        this.dataDir = dataDir;
        this.adType = adType;
    }

    /** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The reports whose path ends with the given name, in the order they came. */
    public synchronized List<Report> reports(String name) {
        List<Report> found = new ArrayList<>();
        for (Report report : reports) {
            if (report.path.endsWith(name)) {
                found.add(report);
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        synchronized (this) {
            reports.add(new Report(path, params));
        }
        String name = path.substring(path.lastIndexOf('/', path.length() - 2) + 1).replace("/", "");
        byte[] body;
        int status = 200;
        if (path.endsWith("/sta4m/sta_time.php")) {
            body = String.valueOf(System.currentTimeMillis() / 1000).getBytes("UTF-8");
        } else if (path.endsWith("/ad/init.html")) {
            body = UUID.randomUUID().toString().replace("-", "").getBytes("UTF-8");
        } else if (name.equals("ad_config.php") && adType != null) {
            JSONObject config = JSONObject.parseObject(new String(read(name), "UTF-8"));
            config.put("ad_show", adType);
            body = config.toJSONString().getBytes("UTF-8");
        } else if (new File(dataDir, name).isFile()) {
            body = read(name);
        } else if (path.contains("/files/")) {
            // A file the data folder does not hold.
            status = 404;
            body = "not found".getBytes("UTF-8");
        } else {
            // Reports (click.php, sta_tongji.php, show and click URLs) are recorded and acknowledged.
            body = "{\"code\":200}".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir, name).toPath());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
