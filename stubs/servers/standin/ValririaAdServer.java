package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the second ad SDK's (com.valriria) ad server, port 18083:
 * <ul>
 * <li>POST /portal/sdk_api_v3/auth (form appId, slotId, ...): the native ad of the slot, as
 * DataParser_NativeAD reads it, from the seed stubs/data/valriria/slots.json; 200 with an empty
 * body for a slot it doesn't know. Each app gets an appKey of its own on its first request.</li>
 * <li>POST /portal/sdk_api_v3/impression and /click (form appId, slotId, adId, uniqueId, ...):
 * recorded when uniqueId is the appKey given to appId for a known slot, else 403.</li>
 * <li>GET /creatives/NAME: the creative files under stubs/data/valriria/creatives (304 when
 * If-Modified-Since is their time).</li>
 * </ul>
 * As a JUnit rule it runs for each test.
 */
public class ValririaAdServer extends ExternalResource {
    public static final int PORT = 18083;
    static final String DATA = "stubs/data/valriria/";
    static final String[] SHARE_KEYS = { "enable_download", "downloadUrl", "enable_url", "linkUrl", "enable_phone",
            "phone", "enable_fb", "fbUrl", "enable_line", "lineTxt" };

    private HttpServer server;
    private JSONObject slots;
    private final Map<String, String> appKeys = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    public void start() throws IOException, JSONException {
        slots = new JSONObject(new String(Files.readAllBytes(new File(DATA + "slots.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/portal/sdk_api_v3/auth", this::auth);
        server.createContext("/portal/sdk_api_v3/impression", this::report);
        server.createContext("/portal/sdk_api_v3/click", this::report);
        server.createContext("/creatives/", this::creative);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** The reports recorded so far: their form fields and "report" (impression or click). */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    private synchronized void auth(HttpExchange exchange) throws IOException {
        try {
            answer(exchange, Http.form(exchange));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String appId = form.getOrDefault("appId", "");
        JSONObject slot = slots.optJSONObject(form.getOrDefault("slotId", ""));
        if (appId.isEmpty()) {
            send(exchange, 400, "appId is missing");
            return;
        }
        if (slot == null) {
            send(exchange, 200, "");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JSONObject answer = new JSONObject();
        for (int i = 0; i < SHARE_KEYS.length; i += 2) {
            answer.put(SHARE_KEYS[i], false);
            answer.put(SHARE_KEYS[i + 1], "");
        }
        for (Iterator<String> keys = slot.keys(); keys.hasNext();) {
            String key = keys.next();
            answer.put(key, slot.get(key));
        }
        JSONObject ad = new JSONObject(slot.getJSONObject("ad").toString());
        ad.put("icon", base + "/creatives/" + ad.getString("icon"));
        ad.put("image", base + "/creatives/" + ad.getString("image"));
        answer.put("ad", ad);
        answer.put("url_open", slot.optString("url_open", "browser"));
        answer.put("returnUrl", base + "/portal/sdk_api_v3/impression");
        answer.put("shareReturnUrl", base + "/portal/sdk_api_v3/click");
        answer.put("appId", appId);
        answer.put("appKey", appKeys.computeIfAbsent(appId, id -> UUID.randomUUID().toString()));
        answer.put("pid", form.get("slotId"));
        send(exchange, 200, answer.toString());
    }

    private synchronized void report(HttpExchange exchange) throws IOException {
        Map<String, String> form = Http.form(exchange);
        String key = appKeys.get(form.getOrDefault("appId", ""));
        if (key == null || !key.equals(form.get("uniqueId")) || !slots.has(form.getOrDefault("slotId", ""))) {
            send(exchange, 403, "unknown app, key or slot");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        form.put("report", path.substring(path.lastIndexOf('/') + 1));
        reports.add(form);
        send(exchange, 200, "");
    }

    private void creative(HttpExchange exchange) throws IOException {
        File file = new File(DATA + "creatives", new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(exchange, 404, "no such creative");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String modified = format.format(new Date(file.lastModified() / 1000 * 1000));
        exchange.getResponseHeaders().add("Last-Modified", modified);
        if (modified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        Http.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        Http.send(exchange, code, null, text.getBytes(StandardCharsets.UTF_8));
    }
}
