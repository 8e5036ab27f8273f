package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad SDK's (com.core.adnsdk) ad server, on port 18081: the config request that
 * AdServerManager.CONFIG_URL (setting adnsdk.config.url) sends, and the ad server domain that its
 * answer hands to the provider, http://localhost:18081/NAME with NAME the answered serverName.
 * It keeps sessions, serves the ads of stubs/data/adserver/ads.jsonl (one ad a line) with the
 * image, icon, cover and video files beside it, records every ad request and tracking call, and
 * answers the SDK's latest-release query (setting adnsdk.release.url).
 */
public class AdServer {
    public static final int PORT = 18081;
    private static final String BASE = "http://localhost:" + PORT;
    private static final Path DATA = Paths.get("stubs/data/adserver");
    private static final Pattern SIZE = Pattern.compile("\\{size:([\\w.]+)\\}");
    private static final Pattern APP_KEY = Pattern.compile("\"appKey\"\\s*:\\s*\"([^\"]*)\"");

    /** serverName of the config answer: "applause"/"vmfive", "gmobi"/"go2reach", or any other name. */
    public static volatile String provider = System.getProperty("adserver.provider", "applause");
    /** When not 0, the config request is answered with this status and an "error" object. */
    public static volatile int configError = Integer.getInteger("adserver.config.error", 0);
    /** tag_name of the latest SDK release. */
    public static volatile String latestRelease = System.getProperty("adserver.release", "3.0.6");

    /** "NAME placementId count" for each ad request. */
    public static final List<String> adRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Tracking calls: "NAME query" (events sent one by one), "NAME [logs]" (batches), "thirdparty query". */
    public static final List<String> trackings = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Starts the server once for the JVM; its state stays while the JVM runs. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", AdServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = Http.form(query, new HashMap<>());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] parts = path.split("/");
            if (path.equals("/v1/connect")) {
                connect(exchange);
            } else if (path.startsWith("/res/")) {
                resource(exchange, path.substring("/res/".length()));
            } else if (path.equals("/releases/latest")) {
                send(exchange, 200, "application/json", "{\"tag_name\":\"" + latestRelease + "\"}");
            } else if (path.equals("/thirdparty")) {
                trackings.add(path.substring(1) + " " + query);
                send(exchange, 200, "application/json", "{}");
            } else if (parts.length == 4 && parts[2].equals("v1")) {
                adServer(exchange, parts[1], parts[3], params, query, body);
            } else {
                send(exchange, 404, "application/json", "{\"error\":{\"code\":404}}");
            }
        } finally {
            exchange.close();
        }
    }

    private static void connect(HttpExchange exchange) throws IOException {
        if (configError != 0) {
            send(exchange, configError, "application/json", "{\"error\":{\"code\":" + configError + "}}");
            return;
        }
        send(exchange, 200, "application/json", "{\"server\":{\"serverName\":\"" + provider
                + "\",\"serverDomain\":\"" + BASE + "/" + provider + "\",\"serverVersion\":\"1\"},"
                + "\"parameters\":{\"viewTime\":3000,\"guruEnable\":true,\"appScanEnable\":false}}");
    }

    /** The endpoints under the ad server domain NAME: session, ads, track and events. */
    private static void adServer(HttpExchange exchange, String name, String call, Map<String, String> params,
            String query, String body) throws IOException {
        if (call.equals("session")) {
            Matcher appKey = APP_KEY.matcher(body);
            if (!appKey.find() || appKey.group(1).isEmpty()) {
                send(exchange, 400, "application/json", "{\"error\":{\"code\":400}}");
                return;
            }
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, name + " " + appKey.group(1));
            send(exchange, 200, "application/json", "{\"sid\":\"" + sid + "\"}");
        } else if (call.equals("ads")) {
            if (!sessions.containsKey(String.valueOf(params.get("sid")))) {
                send(exchange, 401, "application/json", "{\"error\":{\"code\":401}}");
                return;
            }
            int limit = Integer.parseInt(params.getOrDefault("limit", "1"));
            boolean videoOnly = params.getOrDefault("filters", "").contains("video");
            String placementId = params.getOrDefault("placementId", "");
            StringBuilder ads = new StringBuilder();
            int count = 0;
            for (String ad : Files.readAllLines(DATA.resolve("ads.jsonl"), StandardCharsets.UTF_8)) {
                if (count < limit && !ad.isEmpty() && (!videoOnly || ad.contains("\"resourceName\":\"video\""))) {
                    ads.append(count++ == 0 ? "" : ",").append(fill(ad, placementId));
                }
            }
            adRequests.add(name + " " + placementId + " " + count);
            send(exchange, 200, "application/json", "{\"ads\":[" + ads + "]}");
        } else if (call.equals("track") || call.equals("events")) {
            trackings.add(name + " " + (call.equals("track") ? query : body));
            send(exchange, 200, "application/json", "{}");
        } else {
            send(exchange, 404, "application/json", "{\"error\":{\"code\":404}}");
        }
    }

    private static String fill(String ad, String placementId) throws IOException {
        Matcher size = SIZE.matcher(ad.replace("{base}", BASE).replace("{placementId}", placementId));
        StringBuffer filled = new StringBuffer();
        while (size.find()) {
            size.appendReplacement(filled, String.valueOf(Files.size(DATA.resolve(size.group(1)))));
        }
        return size.appendTail(filled).toString();
    }

    private static void resource(HttpExchange exchange, String name) throws IOException {
        Path file = DATA.resolve(name).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        Http.send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        Http.send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }
}
