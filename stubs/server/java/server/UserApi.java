package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Profiles, follows of accounts and topics, notices, an account's posts, fresh news and weather. */
class UserApi {
    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("profile", this::profile);
        routes.put("user", this::profile);
        routes.put("friendship_create", r -> follow(r, true));
        routes.put("users/friendship_destory", r -> follow(r, false));
        routes.put("users/friendship_followed", this::followed);
        routes.put("users/create_tags", r -> followTopic(r, true));
        routes.put("users/delete_tags", r -> followTopic(r, false));
        routes.put("users/follows", this::follows);
        routes.put("users/notice", this::notices);
        routes.put("source_weibo", this::sourcePosts);
        routes.put("collection/more_statuses", this::collectionPosts);
        routes.put("fangle/timeline", r -> freshList(r, false));
        routes.put("mp/subscribelist", r -> freshList(r, true));
        routes.put("fangle/show", r -> freshDetail(r, true));
        routes.put("fangle/push", r -> freshDetail(r, false));
        routes.put("fangle/follow/create", r -> subscribe(r, "mp_cardid", true));
        routes.put("fangle/follow/destory", r -> subscribe(r, "mp_cardid", false));
        routes.put("mp/addsubscribe", r -> subscribe(r, "card_id", true));
        routes.put("mp/delsubscribe", r -> subscribe(r, "card_id", false));
        routes.put("mp/addnotice", r -> notice(r, true));
        routes.put("mp/delnotice", r -> notice(r, false));
        routes.put("mp/checkstatus", this::checkStatus);
        routes.put("users/weather", this::weather);
        routes.put("users/update_user_tags", this::interestTags);
    }

    // ---- profiles and follows

    private JsonObject profile(Request r) {
        String uid = r.p("uid").isEmpty() ? store.who(r) : r.p("uid");
        JsonObject user = store.user(uid);
        if (user == null) {
            return Json.o("status", "0", "error_code", "20003", "message", "用户不存在");
        }
        Store.Person person = store.person(uid);
        user.addProperty("collection_count", person.favors.size());
        user.addProperty("subscribe_count", person.follows.size() + person.tags.size());
        return Json.o("status", "1", "message", "ok", "data", user);
    }

    /** Follows or unfollows an account (uid) for the signed-in user. */
    private JsonObject follow(Request r, boolean on) {
        String me = store.signedIn(r);
        if (me == null) {
            return ArticleApi.badToken();
        }
        String uid = r.p("uid");
        if (store.user(uid) == null) {
            return Json.fail("20003", "用户不存在");
        }
        Store.Person person = store.person(me);
        if (on) {
            return Json.ok("message", person.follows.add(uid) ? "ok" : "已关注");
        }
        if (!person.follows.remove(uid)) {
            return Json.fail("20506", "not followed");
        }
        return Json.ok();
    }

    private JsonObject followed(Request r) {
        String me = store.signedIn(r);
        if (me == null) {
            return ArticleApi.badToken();
        }
        return Json.o("status", "1", "message", "ok", "data", store.person(me).follows.contains(r.p("uid")));
    }

    private JsonObject followTopic(Request r, boolean on) {
        String id = r.p("object_id");
        if (store.topic(id) == null) {
            return Json.o("errors", Json.a(Json.o("code", 20101, "message", "no such topic")));
        }
        Store.Person person = store.person(store.who(r));
        if (on) {
            person.tags.add(id);
            return Json.o("data", Json.o("id", id, "attributes", Json.o("followed", true)));
        }
        person.tags.remove(id);
        return Json.o("meta", Json.o("code", "200"));
    }

    /** What the user follows, accounts (type=source) or topics (type=tags), page[size] a page from page[cursor]. */
    private JsonObject follows(Request r) {
        Store.Person person = store.person(store.who(r));
        boolean tags = r.p("type").equals("tag");
        List<String> ids = new ArrayList<>(tags ? person.tags : person.follows);
        int size = r.i("page[size]", 20);
        int cursor = r.i("page[cursor]", 0);
        JsonArray data = new JsonArray();
        for (String id : Api.slice(ids, cursor, size)) {
            JsonObject attributes;
            if (tags) {
                JsonObject topic = store.topic(id);
                attributes = Json.o("types", "tags", "followed", true, "follow_id", Json.s(topic, "title"),
                        "icon", store.image(120, 120, "topic" + id));
            } else {
                attributes = Json.o("types", "source", "followed", true, "follow_id", id, "user", store.user(id));
            }
            data.add(Json.o("id", id, "attributes", attributes));
        }
        JsonObject links = Json.o();
        if (cursor + size < ids.size()) {
            links.addProperty("cursor", String.valueOf(cursor + size));
            links.addProperty("next", store.base + "/2/users/follows?type=" + r.p("type") + "&page[size]=" + size
                    + "&page[cursor]=" + (cursor + size));
        }
        return Json.ok("data", data, "links", links);
    }

    /** The daily digests: the newest headlines of each of the last days that have any. */
    private JsonObject notices(Request r) {
        Map<Long, List<JsonObject>> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (JsonObject article : store.articles) {
            days.computeIfAbsent(article.get("time").getAsLong() / 86400, k -> new ArrayList<>()).add(0, article);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> day : days.entrySet()) {
            if (data.size() >= 5) break;
            JsonArray items = new JsonArray();
            for (JsonObject article : day.getValue().subList(0, Math.min(4, day.getValue().size()))) {
                String oid = Json.s(article, "oid");
                items.add(Json.o("oid", oid, "isVideo", Json.s(article, "kind").equals("video") ? 1 : 0,
                        "source", store.base + "/page/article/" + oid, "title", Json.s(article, "title"),
                        "h5Url", store.base + "/page/article/" + oid, "is_large", items.size() == 0 ? 1 : 0, "mode", 0,
                        "img", Json.o("url", store.image(320, 240, oid + "-0"))));
            }
            data.add(Json.o("oid", "d" + day.getKey(), "time", String.valueOf(day.getValue().get(0).get("time").getAsLong()),
                    "content", Json.a(Json.o("article", items))));
        }
        return Json.ok("data", data);
    }

    // ---- posts (an account's articles as posts sharing them)

    /** An article as a post of its account: text and a link card to the article. */
    private JsonObject post(JsonObject article) {
        String oid = Json.s(article, "oid");
        String url = store.base + "/page/article/" + oid;
        return Json.o("mid", store.mid(article), "time", ago(article.get("time").getAsLong()),
                "text", Json.s(article, "title") + " " + url, "url", url,
                "imgs", Json.a(store.pictures(article, 240, 180)),
                "url_struct", Json.a(Json.o("url_short", url, "url_long", url, "url_title", Json.s(article, "title"),
                        "url_type_pic", store.image(40, 40, "link"))),
                "page_info", Json.o("page_pic", Json.o("url", store.image(240, 180, oid + "-0")), "article_url", url,
                        "page_title", Json.s(article, "title"), "content1", store.summary(article),
                        "content2", Json.s(store.users.get(Json.s(article, "source")), "name")));
    }

    /** An account's posts (source_id, its screen name), newest first. */
    private JsonObject sourcePosts(Request r) {
        String uid = store.uidByName(r.p("source_id"));
        JsonObject user = store.user(uid);
        if (user == null) {
            return Json.fail("20003", "用户不存在");
        }
        JsonArray data = new JsonArray();
        for (int k = store.articles.size() - 1; k >= 0 && data.size() < 20; k--) {
            JsonObject article = store.articles.get(k);
            if (!Json.s(article, "source").equals(uid)) continue;
            String oid = Json.s(article, "oid");
            // no pic_ids: the app shows those from a fixed outside picture host
            data.add(Json.o("id", Long.parseLong(store.mid(article)), "mid", store.mid(article), "idstr", store.mid(article),
                    "created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(article.get("time").getAsLong() * 1000)),
                    "text", Json.s(article, "title") + " " + store.base + "/page/article/" + oid, "source", "",
                    "pic_ids", new JsonArray(), "reposts_count", 0, "comments_count", store.commentsOf(oid).size(),
                    "attitudes_count", store.likes(oid), "user", user));
        }
        return Json.ok("total_number", data.size(), "data", data);
    }

    /**
     * The posts of a collection (a topic, object_id), newest first, older than max_id (a post id)
     * when given, count a page, under "statuses".
     */
    private JsonObject collectionPosts(Request r) {
        JsonObject topic = store.topic(r.p("object_id"));
        if (topic == null) {
            return Json.fail("20101", "no such collection");
        }
        long maxId = r.l("max_id", 0);
        int count = r.i("count", 20);
        JsonArray statuses = new JsonArray();
        for (JsonObject article : store.topicArticles(topic)) {
            if (statuses.size() >= count) break;
            long id = Long.parseLong(store.mid(article));
            if (maxId > 0 && id >= maxId) continue;
            JsonObject user = store.user(Json.s(article, "source"));
            List<JsonObject> pictures = store.pictures(article, 240, 180);
            statuses.add(Json.o("id", String.valueOf(id), "text", Json.s(article, "title") + " " + store.summary(article),
                    "created_at", gmt(article.get("time").getAsLong()),
                    "thumbnail_pic", pictures.isEmpty() ? "" : Json.s(pictures.get(0), "des_url"), "user", user));
        }
        return Json.ok("statuses", statuses);
    }

    /**
     * A post's time as the app shows the times of posts and comments (DateUtils.formatRelativeTime),
     * for the fresh-news cards, which show the field as it comes: 刚刚, N分钟前, N小时前, 昨天, else MM月dd日.
     */
    private static String ago(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.set(java.util.Calendar.HOUR_OF_DAY, 0);
        yesterday.set(java.util.Calendar.MINUTE, 0);
        yesterday.set(java.util.Calendar.SECOND, 0);
        yesterday.add(java.util.Calendar.DATE, -1);
        if (ago < 60) return "刚刚";
        if (ago < 3600) return ago / 60 + "分钟前";
        if (ago < 86400) return ago / 3600 + "小时前";
        if (seconds * 1000 >= yesterday.getTimeInMillis()) return "昨天";
        return new java.text.SimpleDateFormat("MM月dd日", java.util.Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }

    /** A time as "13 Jun 2024 11:13:20 GMT", a form that Date.parse reads. */
    private static String gmt(long seconds) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date(seconds * 1000));
    }

    // ---- fresh news: topics followed as cards of posts

    private JsonObject freshCard(JsonObject topic, Store.Person person) {
        String id = Json.s(topic, "id");
        List<JsonObject> articles = store.topicArticles(topic);
        JsonObject newest = articles.get(0);
        long reads = 0;
        for (JsonObject article : articles) reads += store.reads(Json.s(article, "oid"));
        return Json.o("cardid", id, "oid", id, "title", Json.s(topic, "title"), "summary", Json.s(topic, "description"),
                "update_time", newest.get("time").getAsLong(), "updated", 1, "update_info", Json.s(newest, "title"),
                "read_count", reads, "reads", reads, "url", store.base + "/page/topic/" + id,
                "push_notice", person.freshNotice.contains(id) ? 1 : 0,
                "cover", Json.o("url", store.image(320, 180, "topic" + id)));
    }

    /** The fresh-news cards (all, or the user's subscriptions), ten a page. */
    private JsonObject freshList(Request r, boolean subscribedOnly) {
        Store.Person person = store.person(store.who(r));
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject topic : store.topics) {
            if (!subscribedOnly || person.fresh.contains(Json.s(topic, "id"))) cards.add(freshCard(topic, person));
        }
        int page = Math.max(1, r.i("page", 1));
        return Json.ok("data", Json.o("articles", Json.a(Api.slice(cards, (page - 1) * 10, 10))));
    }

    /**
     * One fresh-news card (mp_cardid) with its posts, count a page: grouped by day in blocks for
     * the detail page, flat for a push.
     */
    private JsonObject freshDetail(Request r, boolean blocks) {
        JsonObject topic = store.topic(r.p("mp_cardid"));
        if (topic == null) {
            return Json.fail("20101", "no such card");
        }
        String id = Json.s(topic, "id");
        int followers = 0;
        for (String who : store.peopleIds()) {
            if (store.person(who).fresh.contains(id)) followers++;
        }
        Store.Person person = store.person(store.who(r));
        List<JsonObject> articles = store.topicArticles(topic);
        int count = r.i("count", 10);
        int page = Math.max(1, r.i("page", 1));
        articles = Api.slice(articles, (page - 1) * count, count);
        JsonArray cards = new JsonArray();
        String day = null;
        JsonArray group = null;
        for (JsonObject article : articles) {
            if (!blocks) {
                cards.add(post(article));
                continue;
            }
            String name = new java.text.SimpleDateFormat("M月d日").format(new java.util.Date(article.get("time").getAsLong() * 1000));
            if (!name.equals(day)) {
                day = name;
                group = new JsonArray();
                cards.add(Json.o("block_name", name, "card_groups", group));
            }
            group.add(post(article));
        }
        return Json.ok("data", Json.o("cardid", id, "url", store.base + "/page/topic/" + id,
                "cover", store.image(640, 320, "topic" + id), "title", Json.s(topic, "title"),
                "summary", Json.s(topic, "description"), "followed", person.fresh.contains(id) ? 1 : 0,
                "followee", followers, "cards", cards));
    }

    private JsonObject subscribe(Request r, String key, boolean on) {
        String id = r.p(key);
        if (store.topic(id) == null) {
            return Json.fail("20101", "no such card");
        }
        Store.Person person = store.person(store.who(r));
        if (on) {
            person.fresh.add(id);
        } else {
            person.fresh.remove(id);
            person.freshNotice.remove(id);
        }
        return Json.ok();
    }

    private JsonObject notice(Request r, boolean on) {
        String id = r.p("card_id").isEmpty() ? r.p("mp_cardid") : r.p("card_id");
        if (store.topic(id) == null) {
            return Json.fail("20101", "no such card");
        }
        Store.Person person = store.person(store.who(r));
        if (on) person.freshNotice.add(id); else person.freshNotice.remove(id);
        return Json.ok();
    }

    private JsonObject checkStatus(Request r) {
        Store.Person person = store.person(store.who(r));
        String id = r.p("card_id");
        return Json.ok("data", Json.o("subscribe", person.fresh.contains(id) ? 1 : 0, "notice", person.freshNotice.contains(id) ? 1 : 0));
    }

    // ---- weather and interests

    /** The weather of a city (cityid, or the default city when empty), for today. */
    private JsonObject weather(Request r) {
        String id = r.p("cityid").isEmpty() ? Json.s(store.app, "default_city") : r.p("cityid");
        for (JsonElement e : store.app.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (!Json.s(city, "id").equals(id)) continue;
            JsonObject w = city.getAsJsonObject("weather");
            JsonObject data = Json.o("city", Json.s(city, "name"), "code", Json.n(w, "code"), "code2", Json.n(w, "code2"),
                    "wind", Json.s(w, "wind1") + Json.s(w, "speed1"), "temp", Json.n(w, "temp"), "low", Json.n(w, "low"),
                    "high", Json.n(w, "high"), "text1", Json.s(w, "text1"), "text2", Json.s(w, "text2"),
                    "humidity", Json.n(w, "humidity"), "text", Json.s(w, "text1") + "转" + Json.s(w, "text2"),
                    "date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                    "speed1", Json.s(w, "speed1"), "speed2", Json.s(w, "speed2"), "wind1", Json.s(w, "wind1"),
                    "wind2", Json.s(w, "wind2"), "url", store.base + "/page/topic/20006");
            return Json.ok("data", data);
        }
        return Json.fail("20101", "no such city");
    }

    private JsonObject interestTags(Request r) {
        List<String> ids = new ArrayList<>();
        for (String id : r.p("object_ids").replaceAll("[\\[\\]\"]", "").split(",")) {
            if (store.topic(id.trim()) != null) ids.add(id.trim());
        }
        store.person(store.who(r)).interestTags = ids;
        return Json.ok();
    }
}
