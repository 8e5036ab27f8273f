package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The plumbing the stand-in HTTP servers share: a request's fields and the sending of an answer. */
final class Http {
    private Http() {
    }

    /** The fields of the request's query and of its form body (a body's field wins). */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange.getRequestURI().getRawQuery(), new HashMap<>());
        return form(new String(exchange.getRequestBody().readAllBytes(), UTF_8), fields);
    }

    /** Adds the fields of a query string or of a form body (as loopj's RequestParams sends it) to fields. */
    static Map<String, String> form(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return fields;
    }

    /** Answers with the status and body, with no Content-Type when type is null, and an empty body as none. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
