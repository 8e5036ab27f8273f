package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Data of the stand-in news backend (see NewsServer): the seed files under stubs/data/news (editions,
 * articles, authors, comments, the video playlist) and the state the server keeps (devices, users with
 * their liked articles and subscribed authors, new comments). Every answer is built here from them.
 * Seed dates are days before today (GMT+8, the app's zone), so a feed always has today's posts.
 */
class NewsData {
    static final int PAGE = 4;
    static final String APP = "http://app.portal.example:8888";
    private static final ZoneId ZONE = ZoneId.of("GMT+8");

    final JsonObject basic;
    final JsonObject playlist;
    /** Articles by id, newest first. */
    private final Map<String, JsonObject> articles = new LinkedHashMap<>();
    /** Authors by nicename. */
    private final Map<String, JsonObject> authors = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** "type:account id" (fb or google) to user id. */
    private final Map<String, String> accounts = new HashMap<>();

    private static class User {
        final Map<String, String> profile = new HashMap<>();
        final Set<String> articles = new LinkedHashSet<>();
        final Set<String> authors = new LinkedHashSet<>();
    }

    NewsData(Path dir) throws IOException {
        basic = read(dir, "editions.json").getAsJsonObject();
        playlist = read(dir, "playlist.json").getAsJsonObject();
        for (JsonElement e : read(dir, "authors.json").getAsJsonArray())
            authors.put(s(e.getAsJsonObject(), "nicename"), e.getAsJsonObject());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : read(dir, "articles.json").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("post_date", date(a));
            list.add(a);
        }
        list.sort(Comparator.comparing((JsonObject a) -> s(a, "post_date")).reversed());
        for (JsonObject a : list) articles.put(s(a, "id"), a);
        for (JsonElement e : read(dir, "comments.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("create_time", date(c));
            c.addProperty("head_image", img("reader"));
            comments.computeIfAbsent(s(c, "post_id"), k -> new ArrayList<>()).add(c);
        }
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        return new JsonParser().parse(Files.readString(dir.resolve(name), StandardCharsets.UTF_8));
    }

    private static String date(JsonObject o) {
        return LocalDate.now(ZONE).minusDays(o.get("age").getAsInt()) + " " + s(o, "time");
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String img(String name) {
        return APP + "/img/" + name + ".png";
    }

    static String page(String name) {
        return APP + "/page/" + name;
    }

    static JsonObject answer(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** A success answer carrying one value. */
    static JsonObject ok(String key, JsonElement value) {
        JsonObject o = answer(500);
        o.add(key, value);
        return o;
    }

    JsonObject edition(String domain) {
        JsonObject editions = basic.getAsJsonObject("editions");
        return editions.has(domain) ? editions.getAsJsonObject(domain) : null;
    }

    String pageTitle(String name) {
        return s(basic.getAsJsonObject("pages"), name);
    }

    // ---- articles ----

    synchronized JsonObject article(String id) {
        return articles.get(id);
    }

    synchronized List<JsonObject> find(String domain, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles.values())
            if (s(a, "edition").equals(domain) && test.test(a)) found.add(a);
        return found;
    }

    static boolean has(JsonObject a, String key, String value) {
        for (JsonElement e : a.getAsJsonArray(key))
            if (e.getAsString().equals(value)) return true;
        return false;
    }

    static boolean matches(JsonObject a, String keyword) {
        String k = keyword.trim().toLowerCase();
        String text = (s(a, "title") + " " + s(a, "excerpt") + " " + s(a, "content") + " " + a.get("tags")).toLowerCase();
        return !k.isEmpty() && text.contains(k);
    }

    /** Items of the given 1-based page of PAGE items. */
    static JsonArray page(List<JsonObject> list, int page, Function<JsonObject, JsonElement> item) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE); i < Math.min(list.size(), page * PAGE); i++)
            out.add(item.apply(list.get(i)));
        return out;
    }

    JsonArray newsList(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list) out.add(news(a));
        return out;
    }

    /** Hot this week: the last 7 days, most shared and liked first. */
    synchronized List<JsonObject> hot(String domain) {
        List<JsonObject> list = find(domain, a -> a.get("age").getAsInt() < 7);
        list.sort(Comparator.comparingInt(this::social).reversed());
        return list;
    }

    private synchronized int social(JsonObject a) {
        int likes = 0;
        for (User u : users.values()) if (u.articles.contains(s(a, "id"))) likes++;
        return a.get("social").getAsInt() + likes;
    }

    /** A feed item (the app's News). */
    synchronized JsonObject news(JsonObject a) {
        JsonObject author = authors.get(s(a, "author"));
        JsonObject n = new JsonObject();
        n.addProperty("id", s(a, "id"));
        n.addProperty("title", s(a, "title"));
        n.addProperty("post_excerpt", s(a, "excerpt"));
        n.addProperty("post_content", s(a, "content"));
        n.addProperty("post_date", s(a, "post_date"));
        n.addProperty("is_feature", a.has("feature"));
        n.addProperty("is_sponsor", a.has("sponsor"));
        n.addProperty("pic_url", img("post" + s(a, "id")));
        n.addProperty("author_id", s(author, "id"));
        n.addProperty("author_nicename", s(author, "nicename"));
        n.addProperty("author_display_name", s(author, "display_name"));
        n.addProperty("social_total_count", String.valueOf(social(a)));
        n.addProperty("category_type", s(a, "slug"));
        if (a.has("feature")) {
            JsonObject f = a.getAsJsonObject("feature"), feature = new JsonObject();
            feature.addProperty("cover", img(s(f, "page")));
            feature.addProperty("name", s(f, "name"));
            feature.addProperty("url", page(s(f, "page")));
            n.add("feature", feature);
        }
        return n;
    }

    /** A whole article (the app's SingleNews). */
    synchronized JsonObject single(JsonObject a) {
        JsonObject n = news(a);
        n.addProperty("url", "http://www.site.example/post/" + s(a, "id"));
        List<JsonObject> edition = find(s(a, "edition"), x -> true);
        int at = edition.indexOf(a);
        JsonObject previous = at + 1 < edition.size() ? edition.get(at + 1) : null;
        n.addProperty("previous_post_id", previous == null ? "" : s(previous, "id"));
        n.addProperty("previous_post_title", previous == null ? "" : s(previous, "title"));
        n.addProperty("pic_credit", "圖片來源：示範圖庫");
        n.add("tags", a.get("tags"));
        n.add("categories", a.get("categories"));
        JsonArray also = new JsonArray();
        for (JsonObject x : edition)
            if (x != a && also.size() < 3 && s(x, "slug").equals(s(a, "slug"))) also.add(news(x));
        n.add("also_likes", also);
        n.add("author", author(authors.get(s(a, "author"))));
        return n;
    }

    // ---- authors ----

    synchronized JsonObject author(JsonObject au) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "nicename", "display_name"}) o.addProperty(key, s(au, key));
        o.addProperty("avatar_url", img("author" + s(au, "id")));
        o.addProperty("pure_introduction", s(au, "intro"));
        int posts = 0;
        for (JsonObject a : articles.values()) if (s(a, "author").equals(s(au, "nicename"))) posts++;
        o.addProperty("post_count", String.valueOf(posts));
        return o;
    }

    synchronized JsonObject authorByNicename(String nicename) {
        return authors.get(nicename);
    }

    private JsonObject authorById(String id) {
        for (JsonObject au : authors.values()) if (s(au, "id").equals(id)) return au;
        return null;
    }

    /** {author: [...]}: the authors that pass the test, one page of them (page 0: all of them). */
    synchronized JsonObject authorList(Predicate<JsonObject> test, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject au : authors.values()) if (test.test(au)) list.add(au);
        if (page > 0) list = list.subList(Math.min(list.size(), (page - 1) * PAGE), Math.min(list.size(), page * PAGE));
        JsonArray out = new JsonArray();
        for (JsonObject au : list) out.add(author(au));
        return ok("author", out);
    }

    // ---- basic data ----

    synchronized JsonObject basicData(String domain) {
        JsonObject edition = edition(domain);
        if (edition == null) return answer(404);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"asset_version", "ad_rule", "email", "privacy_url"}) data.add(key, basic.get(key));
        data.addProperty("js", APP + "/asset/data.js");
        data.addProperty("css", APP + "/asset/data.css");
        JsonArray menu = new JsonArray();
        for (JsonElement e : basic.getAsJsonArray("menu")) {
            JsonObject m = new JsonObject();
            m.addProperty("title", s(e.getAsJsonObject(), "title"));
            m.addProperty("url", page(s(e.getAsJsonObject(), "page")));
            menu.add(m);
        }
        data.add("menu", menu);
        // The category catalogue holds the categories of every edition (under the first edition's names);
        // an edition's setting names the ones it shows, and under what name.
        JsonObject catalogue = new JsonObject();
        for (Map.Entry<String, JsonElement> ed : basic.getAsJsonObject("editions").entrySet())
            for (Map.Entry<String, JsonElement> c : ed.getValue().getAsJsonObject().getAsJsonObject("setting").getAsJsonObject("categories").entrySet())
                if (!catalogue.has(c.getKey())) catalogue.add(c.getKey(), c.getValue());
        JsonObject categories = new JsonObject();
        for (Map.Entry<String, JsonElement> ed : basic.getAsJsonObject("editions").entrySet()) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> c : catalogue.entrySet()) {
                JsonObject category = new JsonObject();
                category.addProperty("parameter", c.getKey());
                category.addProperty("name", c.getValue().getAsString());
                category.addProperty("image", img("category-" + c.getKey()));
                list.add(category);
            }
            categories.add(ed.getKey(), list);
        }
        data.add("new_category", categories);
        JsonArray headnews = new JsonArray();
        for (JsonElement e : edition.getAsJsonArray("headnews")) {
            JsonObject h = e.getAsJsonObject(), head = new JsonObject();
            JsonObject target = articles.get(s(h, "target"));
            head.addProperty("idx", String.valueOf(headnews.size() + 1));
            head.addProperty("title", target != null ? s(target, "title") : pageTitle(s(h, "page")));
            head.addProperty("image", target != null ? img("post" + s(target, "id")) : img(s(h, "page")));
            head.addProperty("category", s(h, "category"));
            head.addProperty("url", target != null ? "" : page(s(h, "page")));
            head.addProperty("target", s(h, "target"));
            headnews.add(head);
        }
        data.add("headnews", headnews);
        JsonObject pack = edition.getAsJsonObject("lazypack");
        JsonArray cards = new JsonArray();
        for (JsonElement id : pack.getAsJsonArray("posts")) {
            JsonObject a = articles.get(id.getAsString()), card = new JsonObject();
            card.addProperty("_lazy_pack", s(pack, "id"));
            card.addProperty("title", s(a, "title"));
            card.addProperty("excerpt", s(a, "excerpt"));
            card.addProperty("image", img("post" + s(a, "id")));
            card.addProperty("post_id", s(a, "id"));
            card.addProperty("type", "lazypack");
            card.addProperty("weight", String.valueOf(cards.size() + 1));
            card.addProperty("update_time", s(a, "post_date"));
            cards.add(card);
        }
        data.add("lazypack_detail", cards);
        return ok("data", data);
    }

    /** Special reports of an edition. */
    synchronized JsonObject activities(String domain) {
        JsonObject edition = edition(domain);
        if (edition == null) return answer(404);
        JsonArray list = new JsonArray();
        for (JsonElement e : edition.getAsJsonArray("activities")) {
            JsonObject report = new JsonObject();
            report.addProperty("image", img(e.getAsString()));
            report.addProperty("title", pageTitle(e.getAsString()));
            report.addProperty("url", page(e.getAsString()));
            list.add(report);
        }
        return ok("data", list);
    }

    // ---- devices and users ----

    synchronized JsonObject createDevice(Map<String, String> p) {
        Map<String, String> device = new HashMap<>();
        for (String key : new String[]{"push_token", "phone_type", "os", "app_version"}) device.put(key, p.getOrDefault(key, ""));
        device.put("notify_enable", "1");
        device.put("notify_lazypack", "1");
        String id = String.valueOf(devices.size() + 1);
        devices.put(id, device);
        return ok("device_id", new JsonPrimitive(id));
    }

    /** action 1: the device's push token and switches; action 2: the user signed in on the device. */
    synchronized JsonObject updateUser(Map<String, String> p) {
        Map<String, String> device = devices.get(p.getOrDefault("_device_idx", ""));
        if (device == null) return answer(404);
        if ("2".equals(p.get("action"))) {
            User user = users.get(p.getOrDefault("idx", ""));
            if (user == null) return answer(404);
            for (String key : new String[]{"name", "fb_id", "image"}) user.profile.put(key, p.getOrDefault(key, ""));
            device.put("user_id", p.get("idx"));
        } else {
            for (String key : new String[]{"push_token", "notify_enable", "notify_lazypack", "app_version"})
                if (p.containsKey(key)) device.put(key, p.get(key));
        }
        return answer(500);
    }

    /** A copy of a device's record, or null. */
    synchronized Map<String, String> device(String id) {
        return devices.containsKey(id) ? new HashMap<>(devices.get(id)) : null;
    }

    synchronized Set<String> likes(String userId, boolean authors) {
        User user = users.get(userId);
        return user == null ? null : new LinkedHashSet<>(authors ? user.authors : user.articles);
    }

    /** Signs in a Facebook or Google account: the same account always gets the same user id. */
    synchronized JsonObject createUser(String data) {
        JsonObject account;
        try {
            account = new JsonParser().parse(data).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(400);
        }
        if (s(account, "id").isEmpty()) return answer(400);
        String userId = accounts.computeIfAbsent(s(account, "type") + ":" + s(account, "id"), k -> String.valueOf(101 + users.size()));
        User user = users.computeIfAbsent(userId, k -> new User());
        user.profile.put("name", s(account, "name"));
        user.profile.put("email", s(account, "email"));
        return ok("user_id", new JsonPrimitive(userId));
    }

    /** user/likeArticle, unlikeArticle, likeAuthor, unlikeAuthor and getAllLike. */
    synchronized JsonObject like(String action, Map<String, String> p) {
        User user = users.get(p.getOrDefault("user_id", ""));
        if (user == null) return answer(404);
        String post = p.getOrDefault("post_id", ""), author = p.getOrDefault("author_id", "");
        switch (action) {
            case "likeArticle":
            case "unlikeArticle":
                if (!articles.containsKey(post)) return answer(404);
                if (action.startsWith("like")) user.articles.add(post);
                else user.articles.remove(post);
                return answer(500);
            case "likeAuthor":
            case "unlikeAuthor":
                if (authorById(author) == null) return answer(404);
                if (action.startsWith("like")) user.authors.add(author);
                else user.authors.remove(author);
                return answer(500);
            case "getAllLike":
                JsonArray liked = new JsonArray(), subscribed = new JsonArray();
                for (String id : user.articles) liked.add(single(articles.get(id)));
                for (String id : user.authors) subscribed.add(author(authorById(id)));
                JsonObject o = answer(500);
                o.add("like_article", liked);
                o.add("like_author", subscribed);
                return o;
            default:
                return null;
        }
    }

    // ---- comments ----

    /** The article's comments, newest first. */
    synchronized List<JsonObject> comments(String postId) {
        List<JsonObject> list = new ArrayList<>(comments.getOrDefault(postId, new ArrayList<>()));
        list.sort(Comparator.comparing((JsonObject c) -> s(c, "create_time")).reversed());
        return list;
    }

    synchronized boolean addComment(String postId, String name, String avatar, String content) {
        if (!articles.containsKey(postId) || content == null || content.trim().isEmpty()) return false;
        JsonObject c = new JsonObject();
        c.addProperty("name", name == null || name.isEmpty() ? "訪客" : name);
        c.addProperty("head_image", avatar == null || avatar.isEmpty() ? img("reader") : avatar);
        c.addProperty("create_time", LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        c.addProperty("content", content.trim());
        comments.computeIfAbsent(postId, k -> new ArrayList<>()).add(c);
        return true;
    }
}
