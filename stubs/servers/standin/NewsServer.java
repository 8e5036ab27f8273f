package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.NewsData.APP;
import static standin.NewsData.s;

/**
 * Stand-in for the news app's backend (a server that can't be had here): one small HTTP server for every
 * address API.java, NewAPI.java and NewsDetailFragment name, on port 80 (api.portal.example: the JSON API
 * of NewAPI and create_user; www.site.example: the site's article pages behind post links and share URLs)
 * and port 8888 (app.portal.example / app.site.example: basic data, devices and users, comments, the
 * article and Disqus pages, the data.js/data.css assets, placeholder images, plain web pages and the
 * Brightcove-like playlist). stubs/hosts maps those hosts to 127.0.0.1. Its data and state are in NewsData.
 * Answers that carry a code use "code": 500 for success (JAVATool.isJsonCode500).
 */
public class NewsServer {
    public static final int API_PORT = 80;
    public static final int APP_PORT = 8888;
    private static final Path DATA = Paths.get("stubs/data/news");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static NewsServer running;

    private final NewsData data;
    private final List<HttpServer> servers = new ArrayList<>();

    private NewsServer() throws IOException {
        data = new NewsData(DATA);
    }

    /** Starts the server on both ports, once: later calls return the running one. */
    public static synchronized NewsServer start() throws IOException, InterruptedException {
        if (running == null) {
            NewsServer server = new NewsServer();
            try {
                server.listen(API_PORT);
                server.listen(APP_PORT);
            } catch (IOException e) {
                server.close();
                throw e;
            }
            running = server;
        }
        return running;
    }

    /** A copy of the record of a device the app registered (push_token, notify_enable, user_id, ...), or null. */
    public Map<String, String> device(String id) {
        return data.device(id);
    }

    /** A copy of the ids of what a user likes: the subscribed authors' with authors, else the liked articles', or null. */
    public Set<String> likes(String userId, boolean authors) {
        return data.likes(userId, authors);
    }

    private void close() {
        for (HttpServer server : servers) server.stop(0);
    }

    /** Waits up to a minute for a port that another run on this machine still holds. */
    private void listen(int port) throws IOException, InterruptedException {
        for (int tries = 1; ; tries++) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", this::serve);
                server.start();
                servers.add(server);
                return;
            } catch (BindException e) {
                if (tries == 60) throw new BindException("NewsServer: port " + port + " is in use");
                Thread.sleep(1000);
            }
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = Http.form(ex);
            List<String> seg = new ArrayList<>();
            URI uri = ex.getRequestURI();
            // "//Article/web/<id>" (the app's double slash) parses as an authority followed by a path
            String path = uri.getScheme() == null && uri.getAuthority() != null ? uri.getAuthority() + "/" + uri.getPath() : uri.getPath();
            for (String part : path.split("/")) if (!part.isEmpty()) seg.add(part);
            while (seg.size() < 3) seg.add("");
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase();
            reply = ex.getLocalAddress().getPort() == APP_PORT ? app(seg, p, ex.getRequestURI().getRawQuery())
                    : host.startsWith("www.site.example") ? ("post".equals(seg.get(0)) ? article(seg.get(1)) : null)
                    : api(seg, p);
            if (reply == null) reply = new Reply(404, "application/json", "{\"code\":404}".getBytes(UTF_8));
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
        Http.send(ex, reply.status, reply.type, reply.body);
    }

    private static Reply json(JsonElement e) {
        return e == null ? null : new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(UTF_8));
    }

    private static int page(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** api.portal.example: the paths of NewAPI (the edition, "domain", comes first) and API.CreateUser. */
    private Reply api(List<String> seg, Map<String, String> p) {
        String second = seg.get(1), third = seg.get(2);
        int page = page(p);
        switch (seg.get(0)) {
            case "create_user":
                return json(data.createUser(p.getOrDefault("data", "")));
            case "user":
                return json(data.like(second, p));
            case "post":
                JsonObject article = data.article(second);
                return article == null ? null : json(data.single(article));
            case "posts":
                JsonArray posts = new JsonArray();
                for (String id : p.getOrDefault("ids", "").split(","))
                    if (data.article(id) != null) posts.add(data.news(data.article(id)));
                return json(posts);
            case "authorsearch":
                String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
                return json(data.authorList(au -> !keyword.isEmpty() && (s(au, "display_name") + " " + s(au, "nicename")).toLowerCase().contains(keyword), 0));
        }
        String domain = seg.get(0);
        JsonObject edition = data.edition(domain);
        if (edition == null) return null;
        switch (second) {
            case "setting":
                return json(edition.get("setting"));
            case "all":
                return json(data.newsList("latest".equals(third) ? data.find(domain, a -> true) : data.hot(domain)));
            case "search":
                return json(data.newsList(data.find(domain, a -> NewsData.matches(a, p.getOrDefault("keyword", "")))));
            case "tag":
                return json(data.newsList(data.find(domain, a -> NewsData.has(a, "tags", third))));
            case "category":
                return json(NewsData.page(data.find(domain, a -> NewsData.has(a, "categories", third)), page, data::news));
            case "authors":
                return json(data.authorList(au -> "all".equals(third) || s(au, "type").equals(third), page));
            case "authorbynice":
                List<String> names = Arrays.asList(third.split(","));
                return json(data.authorList(au -> names.contains(s(au, "nicename")), 0));
            case "author":
                JsonObject author = data.authorByNicename(third);
                if (author == null) return null;
                JsonObject detail = data.author(author);
                detail.add("posts", NewsData.page(data.find(domain, a -> s(a, "author").equals(third)), page, data::news));
                return json(detail);
            default:
                if (!edition.getAsJsonObject("setting").getAsJsonObject("category_type").has(second)) return null;
                return json(NewsData.page(data.find(domain, a -> s(a, "slug").equals(second)), page, data::news));
        }
    }

    /** app.portal.example:8888 and app.site.example:8888: API.java's paths and the pages the app opens. */
    private Reply app(List<String> seg, Map<String, String> p, String query) {
        String second = seg.get(1), third = seg.get(2);
        switch (seg.get(0) + "/" + second) {
            case "api_Basic/GetBasicData":
                return json(data.basicData(p.getOrDefault("domain", "www")));
            case "api_Basic/GetActivity":
                return json(data.activities(p.getOrDefault("domain", "www")));
            case "User/CreateDevice":
                return json(data.createDevice(p));
            case "User/UpdateUser":
                return json(data.updateUser(p));
            case "Disqus/GetArticleMsg":
                JsonArray list = new JsonArray();
                for (JsonObject c : data.comments(p.getOrDefault("post_id", ""))) {
                    JsonObject msg = new JsonObject();
                    for (String key : new String[]{"head_image", "name", "create_time", "content"}) msg.addProperty(key, s(c, key));
                    list.add(msg);
                }
                return json(NewsData.ok("data", list));
            case "Disqus/index":
                return disqus(third, p, query);
            case "Article/web":
                return article(third);
        }
        switch (seg.get(0)) {
            case "asset":
                return asset(second);
            case "img":
                return image(second.replace(".png", ""));
            case "page":
                String title = data.pageTitle(second);
                return title.isEmpty() ? null : html(title, "<h2>" + esc(title) + "</h2><p>示範頁面 (placeholder page).</p>");
            case "brightcove":
                return playlist(seg);
        }
        return null;
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title><link rel=\"stylesheet\" href=\"" + APP + "/asset/data.css\">"
                + "<script src=\"" + APP + "/asset/data.js\"></script></head><body class=\"font_m\">" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(UTF_8));
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The article page the app's WebView loads (the reading-settings JS comes with data.js). */
    private Reply article(String id) {
        JsonObject a = data.article(id);
        if (a == null) return null;
        JsonObject author = data.authorByNicename(s(a, "author"));
        return html(s(a, "title"), "<h2>" + esc(s(a, "title")) + "</h2><p>" + esc(s(author, "display_name")) + " · "
                + s(a, "post_date") + "</p>" + s(a, "content"));
    }

    /** The comment page: its comments, and for a signed-in user (user_id in the query) a form that posts one. */
    private Reply disqus(String id, Map<String, String> p, String query) {
        JsonObject a = data.article(id);
        if (a == null) return null;
        if (p.containsKey("content")) data.addComment(id, p.get("username"), p.get("avatar"), p.get("content"));
        StringBuilder body = new StringBuilder("<h3>評論：" + esc(s(a, "title")) + "</h3>");
        for (JsonObject c : data.comments(id))
            body.append("<div class=\"comment\"><b>").append(esc(s(c, "name"))).append("</b> ").append(s(c, "create_time"))
                    .append("<br>").append(esc(s(c, "content"))).append("</div>");
        String user = p.getOrDefault("user_id", "-1");
        if (user.isEmpty() || user.equals("-1")) body.append("<p>登入後即可留言。</p>");
        else body.append("<form method=\"post\" action=\"/Disqus/index/").append(id).append('?').append(esc(String.valueOf(query)))
                .append("\"><textarea name=\"content\"></textarea><button type=\"submit\">送出</button></form>");
        return html("評論", body.toString());
    }

    private static Reply asset(String name) {
        if (!name.equals("data.js") && !name.equals("data.css")) return null;
        return new Reply(200, (name.endsWith(".js") ? "application/javascript" : "text/css") + "; charset=utf-8", read(name));
    }

    private static byte[] read(String name) {
        try {
            return Files.readAllBytes(DATA.resolve(name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A placeholder picture: one solid colour that differs from name to name. */
    private static Reply image(String name) {
        int[] pixels = new int[160 * 100];
        int hash = name.hashCode();
        Arrays.fill(pixels, 0x808080 | (hash & 0x7f7f7f));
        BufferedImage picture = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 160, 100, pixels, 0, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    /**
     * brightcove/playlists/<id>: the video channel's playlist in the shape the Brightcove Catalog stand-in reads;
     * brightcove/media/<id>.mp4: a video's source (one short placeholder clip for all).
     */
    private Reply playlist(List<String> seg) {
        if (seg.get(1).equals("media")) return new Reply(200, "video/mp4", read("video.mp4"));
        JsonObject list = data.playlist.deepCopy();
        if (!seg.get(1).equals("playlists") || !seg.get(2).equals(s(list, "id"))) return null;
        for (JsonElement e : list.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            video.addProperty("stillImageUri", NewsData.img("video" + s(video, "id")));
            video.addProperty("thumbnail", NewsData.img("video" + s(video, "id")));
            video.addProperty("url", APP + "/brightcove/media/" + s(video, "id") + ".mp4");
        }
        return json(list);
    }
}
