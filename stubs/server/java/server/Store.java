package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the server keeps: the stored data (articles, users, comments, topics, cities, cells, app settings),
 * read once from the data folder, and what requests change (comments, likes, favourites, follows,
 * subscriptions, reads), kept per user while the server runs. It also turns stored records into the
 * JSON shapes the app's models read.
 */
class Store {
    final File dataDir;
    final String base;

    /** Articles from oldest to newest; a card's id is its place in this list, from 1. */
    final List<JsonObject> articles = new ArrayList<>();
    final Map<String, JsonObject> byOid = new HashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> topics = new ArrayList<>();
    final JsonObject app;
    /** Where cells stand (the push register's location answer). */
    final JsonArray cells;
    private final JsonObject accountRecord;
    /** Comments per article, oldest first. */
    final Map<String, List<JsonObject>> comments = new HashMap<>();
    private long nextWid;
    private final Map<String, Integer> reads = new HashMap<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, Person> people = new HashMap<>();
    /** What the app reports (feedback, reposts, logs), kept as received. */
    final List<JsonObject> feedback = new ArrayList<>();
    /** Devices registered for push, by device key. */
    final Map<String, JsonObject> devices = new HashMap<>();

    /** The state one user (or device, before sign-in) builds up. */
    static class Person {
        final Set<String> liked = new HashSet<>();
        final Set<Long> likedComments = new HashSet<>();
        final Map<String, Long> favors = new LinkedHashMap<>();
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> tags = new LinkedHashSet<>();
        final Set<String> fresh = new LinkedHashSet<>();
        final Set<String> freshNotice = new LinkedHashSet<>();
        final Set<String> hidden = new HashSet<>();
        final Map<String, String> attitudes = new HashMap<>();
        final Map<String, String> pushSwitches = new HashMap<>();
        List<String> channels;
        List<String> interestTags = new ArrayList<>();
    }

    Store(File dataDir, String base) {
        this.dataDir = dataDir;
        this.base = base;
        for (JsonElement e : read("articles.json").getAsJsonArray()) {
            articles.add(e.getAsJsonObject());
        }
        articles.sort((a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
        for (int k = 0; k < articles.size(); k++) {
            JsonObject article = articles.get(k);
            article.addProperty("id", k + 1);
            byOid.put(Json.s(article, "oid"), article);
        }
        JsonObject people = read("users.json").getAsJsonObject();
        for (JsonElement e : people.getAsJsonArray("users")) {
            users.put(Json.s(e.getAsJsonObject(), "uid"), e.getAsJsonObject());
        }
        accountRecord = people.getAsJsonObject("account");
        JsonObject follows = people.getAsJsonObject("follows");
        for (String uid : follows.keySet()) {
            for (JsonElement f : follows.getAsJsonArray(uid)) {
                person(uid).follows.add(f.getAsString());
            }
        }
        for (JsonElement e : read("topics.json").getAsJsonArray()) {
            topics.add(e.getAsJsonObject());
        }
        for (JsonElement e : read("comments.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            comments.computeIfAbsent(Json.s(c, "oid"), k -> new ArrayList<>()).add(c);
            nextWid = Math.max(nextWid, c.get("w_id").getAsLong());
        }
        app = read("app.json").getAsJsonObject();
        cells = read("cells.json").getAsJsonArray();
    }

    private JsonElement read(String name) {
        try {
            return JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(new File(dataDir, name).toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- users and tokens

    Map<String, String> account() {
        Map<String, String> account = new LinkedHashMap<>();
        String uid = Json.s(accountRecord, "uid");
        account.put("uid", uid);
        account.put("access_token", Json.s(accountRecord, "access_token"));
        account.put("refresh_token", Json.s(accountRecord, "refresh_token"));
        account.put("expires_in", Json.s(accountRecord, "expires_in"));
        account.put("userName", Json.s(users.get(uid), "name"));
        return account;
    }

    /** The uid whose token this is, or null for a missing or unknown token. */
    String tokenOwner(String token) {
        return token != null && !token.isEmpty() && token.equals(Json.s(accountRecord, "access_token")) ? Json.s(accountRecord, "uid") : null;
    }

    /**
     * The signed-in user of a request: the owner of the token it sends, else of the token cookie;
     * null when it sends none or an unknown token.
     */
    String signedIn(Request r) {
        if (!r.p("token").isEmpty()) return tokenOwner(r.p("token"));
        return tokenOwner(r.cookies.get("token"));
    }

    /**
     * Who is asking: the owner of a valid token (sent or in the cookie), else the signed-in uid the app sends (cur_uid),
     * else the guest uid, else the device.
     */
    String who(Request r) {
        String owner = signedIn(r);
        if (owner != null) return owner;
        for (String key : new String[]{"cur_uid", "guest_uid"}) {
            String uid = r.p(key);
            if (!uid.isEmpty() && !uid.equals("0")) return uid;
        }
        String device = !r.p("did").isEmpty() ? r.p("did") : !r.p("wm").isEmpty() ? r.p("wm") : r.p("imei");
        return "device:" + device;
    }

    /** Everyone who has state here (a copy, so it can be read while others are added). */
    List<String> peopleIds() {
        return new ArrayList<>(people.keySet());
    }

    Person person(String who) {
        return people.computeIfAbsent(who, k -> new Person());
    }

    /** The uid of the account with this screen name (the author page sends it as source_id), or "". */
    String uidByName(String name) {
        for (JsonObject u : users.values()) {
            if (Json.s(u, "name").equals(name)) return Json.s(u, "uid");
        }
        return "";
    }

    /** The user as WeiboUser reads it (profile, comments, authors). */
    JsonObject user(String uid) {
        JsonObject u = users.get(uid);
        if (u == null) {
            return null;
        }
        String avatar = image(180, 180, "u" + uid);
        int verifiedType = Json.n(u, "verified_type");
        int followers = Json.n(u, "followers");
        for (Person p : people.values()) {
            if (p.follows.contains(uid)) followers++;
        }
        return Json.o("id", Long.parseLong(uid), "idstr", uid, "uid", uid, "screen_name", Json.s(u, "name"),
                "name", Json.s(u, "name"), "profile_image_url", avatar, "avatar_large", avatar, "avatar_hd", avatar,
                "description", Json.s(u, "description"), "verified", verifiedType >= 0, "verified_type", verifiedType,
                "verify_type", verifiedType, "verified_reason", Json.s(u, "reason"), "gender", Json.s(u, "gender"),
                "followers_count", followers, "cover_image_phone", image(640, 320, "cover" + uid));
    }

    // ---- articles

    String image(int w, int h, String name) {
        return base + "/img/" + w + "x" + h + "/" + name + ".png";
    }

    String mid(JsonObject article) {
        return "4" + Json.s(article, "oid").substring(1);
    }

    int likes(String oid) {
        int count = (oid.hashCode() & 0x7fffffff) % 40;
        for (Person p : people.values()) {
            if (p.liked.contains(oid)) count++;
        }
        return count;
    }

    int reads(String oid) {
        return 100 + (oid.hashCode() & 0x7fffffff) % 5000 + reads.getOrDefault(oid, 0);
    }

    void countRead(String oid) {
        reads.merge(oid, 1, Integer::sum);
    }

    List<JsonObject> commentsOf(String oid) {
        return comments.computeIfAbsent(oid, k -> new ArrayList<>());
    }

    long newWid() {
        return ++nextWid;
    }

    /** The first paragraph, as the article's summary. */
    String summary(JsonObject article) {
        return article.getAsJsonArray("text").get(0).getAsString();
    }

    String feedType(JsonObject article) {
        switch (Json.s(article, "kind")) {
            case "slide": return "slide";
            case "video": return "videos";
            case "live": return "live";
            case "topnews": return "topnews";
            default: return "article";
        }
    }

    /** The pictures of an article, as CardImage and ArticleImage read them. */
    List<JsonObject> pictures(JsonObject article, int w, int h) {
        List<JsonObject> list = new ArrayList<>();
        int count = Json.n(article, "images");
        if (Json.s(article, "kind").equals("video") || Json.s(article, "kind").equals("live")) count = 1;
        for (int k = 0; k < count; k++) {
            String name = Json.s(article, "oid") + "-" + k;
            list.add(Json.o("width", w, "height", h, "des_url", image(w, h, name), "origin_url", image(640, 480, name),
                    "thumbnail_url", image(240, 180, name), "gif", 0));
        }
        return list;
    }

    /** The feed card of an article (PageCardInfo.inflatePageCardInfo). */
    JsonObject card(JsonObject article) {
        String oid = Json.s(article, "oid");
        String kind = Json.s(article, "kind");
        JsonObject source = users.get(Json.s(article, "source"));
        List<JsonObject> pictures = pictures(article, 240, 180);
        JsonObject card = Json.o("id", article.get("id").getAsLong(), "oid", oid, "mid", mid(article), "b_type", 0,
                "article_id", oid, "title", Json.s(article, "title"), "source", Json.s(source, "name"),
                "from", Json.s(source, "name"), "abstract", summary(article),
                "category", Json.s(article, "cate"), "feed_type", feedType(article),
                "original_url", base + "/page/article/" + oid, "article_url", base + "/page/article/" + oid,
                "comments_count", commentsOf(oid).size(), "likes_count", likes(oid), "reads_count", reads(oid),
                "ftime", article.get("time").getAsLong(), "ft_time", article.get("time").getAsLong(),
                "images_count", pictures.size(),
                "dislike", Json.a(Json.o("display_name", "不感兴趣", "identifier", "0", "type", "reason"),
                        Json.o("display_name", "来源：" + Json.s(source, "name"), "identifier", Json.s(article, "source"), "type", "source")));
        switch (kind) {
            case "image":
            case "three":
            case "slide":
                card.add("image_240", Json.a(pictures));
                break;
            case "large":
                card.add("large_image_640", Json.a(pictures(article, 640, 360)));
                break;
            case "topnews":
                card.add("image_cover", Json.a(pictures(article, 640, 320)));
                break;
            case "video":
                card.add("videos", Json.a(video(article)));
                card.addProperty("plays_count", reads(oid) * 3);
                break;
            case "live":
                card.add("live", Json.o("object_id", oid, "image", pictures.get(0).get("des_url"), "label", 1));
                break;
            default:
        }
        if (article.has("points")) {
            card.add("points", points(article));
        }
        if (article.has("liked_by")) {
            // suggested_users: the users who liked the card (SuggestedUser reads screen_name)
            JsonArray suggested = new JsonArray();
            for (JsonElement uid : article.getAsJsonArray("liked_by")) {
                suggested.add(user(uid.getAsString()));
            }
            card.add("suggested_users", suggested);
        }
        return card;
    }

    /**
     * A card's social points (Point): its comments, newest first, each with its user, its text and its action
     * (1 a forward, 4 a comment), and how many users did that action on the card.
     */
    JsonArray points(JsonObject article) {
        String oid = Json.s(article, "oid");
        List<JsonObject> list = new ArrayList<>(commentsOf(oid));
        Collections.reverse(list);
        JsonArray points = new JsonArray();
        for (JsonObject c : list) {
            boolean forward = Json.s(c, "forward").equals("true");
            Set<String> users = new HashSet<>();
            for (JsonObject other : list) {
                if (Json.s(other, "forward").equals("true") == forward) users.add(Json.s(other, "uid"));
            }
            long wid = c.get("w_id").getAsLong();
            points.add(Json.o("id", wid, "w_id", wid, "mid", mid(article), "object_id", oid, "text", Json.s(c, "text"),
                    "uid", Json.s(c, "uid"), "created_at", c.get("time").getAsLong(), "action_type", forward ? 1 : 4,
                    "action_user_count", users.size(), "user", user(Json.s(c, "uid"))));
        }
        return points;
    }

    /** The feed cards of these articles, in their order. */
    JsonArray cards(List<JsonObject> articles) {
        JsonArray cards = new JsonArray();
        for (JsonObject article : articles) {
            cards.add(card(article));
        }
        return cards;
    }

    JsonObject video(JsonObject article) {
        String oid = Json.s(article, "oid");
        return Json.o("object_id", oid, "video_url", base + "/video/" + oid + ".mp4?fmt=mp4", "img_url", image(640, 360, oid + "-0"),
                "duration", Json.n(article, "duration"), "img_width", 640, "img_height", 360, "size", "2MB",
                "play_count", reads(oid) * 3, "expires", 0, "miduid", Json.s(article, "source"));
    }

    /** Articles that a topic gathers: those whose titles hold one of its words, newest first. */
    List<JsonObject> topicArticles(JsonObject topic) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject article : articles) {
            for (JsonElement word : topic.getAsJsonArray("words")) {
                if (Json.s(article, "title").contains(word.getAsString())) {
                    list.add(article);
                    break;
                }
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** Articles like the one just read: its topic's first, then its channel's. */
    List<JsonObject> alike(JsonObject article, int count) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject topic : topics) {
            if (topicArticles(topic).contains(article)) {
                for (JsonObject other : topicArticles(topic)) {
                    if (other != article && !list.contains(other)) list.add(other);
                }
            }
        }
        for (int k = articles.size() - 1; k >= 0; k--) {
            JsonObject other = articles.get(k);
            if (other != article && !list.contains(other) && Json.s(other, "cate").equals(Json.s(article, "cate"))) list.add(other);
        }
        return list.subList(0, Math.min(count, list.size()));
    }

    JsonObject topic(String id) {
        for (JsonObject topic : topics) {
            if (Json.s(topic, "id").equals(id)) return topic;
        }
        return null;
    }

    int searches(String word) {
        return searches.getOrDefault(word, 0);
    }

    void searched(String words) {
        for (JsonElement e : app.getAsJsonArray("hot_words")) {
            String word = Json.s(e.getAsJsonObject(), "word");
            if (words.contains(word)) searches.merge(word, 1, Integer::sum);
        }
    }

    String templateVersion() {
        return Json.s(app, "template_version");
    }

    /** A plain web page: "article/&lt;oid&gt;" (an article's web address), "topic/&lt;id&gt;" or "release/&lt;name&gt;". */
    String page(String path) {
        String[] parts = path.split("/");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (parts.length == 2 && parts[0].equals("article") && byOid.containsKey(parts[1])) {
            JsonObject article = byOid.get(parts[1]);
            html.append("<h1>").append(Json.s(article, "title")).append("</h1><p>")
                    .append(Json.s(users.get(Json.s(article, "source")), "name")).append("</p>");
            for (JsonElement p : article.getAsJsonArray("text")) {
                html.append("<p>").append(p.getAsString()).append("</p>");
            }
        } else if (parts.length == 2 && parts[0].equals("topic") && topic(parts[1]) != null) {
            JsonObject topic = topic(parts[1]);
            html.append("<h1>").append(Json.s(topic, "title")).append("</h1><p>").append(Json.s(topic, "description")).append("</p><ul>");
            for (JsonObject article : topicArticles(topic)) {
                html.append("<li><a href=\"").append(base).append("/page/article/").append(Json.s(article, "oid")).append("\">")
                        .append(Json.s(article, "title")).append("</a></li>");
            }
            html.append("</ul>");
        } else if (parts.length == 2 && parts[0].equals("release")) {
            JsonObject release = null;
            for (JsonElement e : app.getAsJsonArray("releases")) {
                if (Json.s(e.getAsJsonObject(), "name").equals(parts[1])) release = e.getAsJsonObject();
            }
            if (release == null) return null;
            html.append("<h1>").append(Json.s(release, "name")).append("</h1><p>").append(Json.s(release, "desc")).append("</p>");
        } else {
            return null;
        }
        return html.append("</body></html>").toString();
    }
}
