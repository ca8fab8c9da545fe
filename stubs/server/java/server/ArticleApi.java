package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Article pages, related articles, comments, likes, favourites, reposts and video/live details. */
class ArticleApi {
    private final Store store;

    ArticleApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("articles/show", this::show);
        routes.put("articles/related", this::related);
        routes.put("articles/get_related", this::related);
        routes.put("articles/related_slide", this::relatedSlide);
        routes.put("articles/get_hybrid_activities", this::hybridComments);
        routes.put("articles/get_activities", r -> commentPage(r, false));
        routes.put("articles/get_vip_activities", r -> commentPage(r, true));
        routes.put("articles/create_comment", this::createComment);
        routes.put("articles/destroy_comment", this::destroyComment);
        routes.put("articles/like", r -> like(r, true));
        routes.put("articles/unlike", r -> like(r, false));
        routes.put("articles/check_liked", this::checkLiked);
        routes.put("articles/sign_url", this::signUrl);
        routes.put("articles/live", this::live);
        routes.put("videos/related_video", this::relatedVideos);
        routes.put("favor/add", this::favorAdd);
        routes.put("favor/delete", this::favorDelete);
        routes.put("favor/list", this::favorList);
        routes.put("articles/feedback", this::feedback);
        routes.put("articles/create_repost", this::repost);
        routes.put("guidepage/sharetoweibo", this::repost);
        routes.put("collection/more_imageset", this::imageSets);
        routes.put("collection/imageset", this::imageSet);
    }

    private static JsonObject offline() {
        return Json.o("status", 0, "error_code", 20003, "message", "文章已下线");
    }

    /** A failure for a call that needs the signed-in user's token. */
    static JsonObject badToken() {
        return Json.fail("21332", "token invalid");
    }

    // ---- the article

    /**
     * articles/show: an article (ArticleResult/Article) by object_id, counted as read; for a topic's
     * id, the topic page (its articles, title, description, image, share_url).
     */
    private JsonObject show(Request r) {
        String oid = r.p("object_id");
        JsonObject topic = store.topic(oid);
        if (topic != null) {
            return Json.ok("data", Json.o("articles", store.cards(store.topicArticles(topic)), "title", Json.s(topic, "title"),
                    "description", Json.s(topic, "description"), "image", store.image(640, 320, "topic" + oid),
                    "share_url", store.base + "/page/topic/" + oid));
        }
        JsonObject article = store.byOid.get(oid);
        if (article == null) {
            return offline();
        }
        store.countRead(oid);
        String who = store.who(r);
        Store.Person person = store.person(who);
        String kind = Json.s(article, "kind");
        String sourceUid = Json.s(article, "source");
        JsonObject source = store.user(sourceUid);
        List<JsonObject> pictures = store.pictures(article, 640, 480);
        JsonArray content = new JsonArray();
        JsonObject video = store.video(article);
        video.addProperty("size", 2 << 20); // the page's Video reads the size in bytes, the feed card as text
        if (kind.equals("video")) {
            content.add(Json.o("videos", video));
        }
        if (kind.equals("slide")) {
            JsonArray slide = new JsonArray();
            for (int k = 0; k < pictures.size(); k++) {
                slide.add(Json.o("pic", Json.s(pictures.get(k), "des_url"), "text", Json.s(article, "title") + "（" + (k + 1) + "）"));
            }
            content.add(Json.o("slide", slide));
        }
        JsonArray text = article.getAsJsonArray("text");
        for (int k = 0; k < text.size(); k++) {
            content.add(Json.o("text", text.get(k).getAsString()));
            if (k == 0 && !kind.equals("slide") && !kind.equals("video")) {
                for (JsonObject picture : pictures) {
                    content.add(Json.o("pic", Json.o("wm700", picture, "auto", picture, "bmiddle", picture, "thumbnail", picture)));
                }
            }
        }
        JsonArray tags = new JsonArray();
        for (JsonObject t : store.topics) {
            if (store.topicArticles(t).contains(article)) {
                String id = Json.s(t, "id");
                tags.add(Json.o("name", Json.s(t, "title"), "content_oid", id, "followed", person.tags.contains(id),
                        "share_url", store.base + "/page/topic/" + id,
                        "image", Json.o("des_url", store.image(640, 320, "topic" + id), "height", 320, "width", 640),
                        "share", Json.o("text", Json.s(t, "title"), "url", store.base + "/page/topic/" + id, "description", Json.s(t, "description"))));
            }
        }
        String url = store.base + "/page/article/" + oid;
        JsonObject data = Json.o("oid", oid, "mid", store.mid(article), "uid", sourceUid, "title", Json.s(article, "title"),
                "desc", store.summary(article), "article_url", url, "original_url", url, "short_url", url,
                "author", Json.s(source, "screen_name"),
                "author_info", Json.o("author", source, "following", person.follows.contains(sourceUid)),
                "b_type", 0, "feed_type", store.feedType(article), "category", Json.s(article, "cate"),
                "source", Json.s(source, "screen_name"), "time", article.get("time").getAsLong(), "content", content,
                "img_list", Json.a(pictures), "tags", tags,
                "comments_count", String.valueOf(store.commentsOf(oid).size()), "likes_count", store.likes(oid),
                "liked", person.liked.contains(oid) ? 1 : 0, "favored", person.favors.containsKey(oid) ? 1 : 0,
                "show_source", false, "only_show_source", false, "show_quick", false,
                "share_img_url", pictures.isEmpty() ? store.image(120, 120, "share" + oid) : Json.s(pictures.get(0), "des_url"));
        if (kind.equals("video")) {
            data.add("video", video);
        }
        if (kind.equals("live")) {
            data.add("live", Json.o("xaxis", 0, "yaxis", 0));
        }
        return Json.ok("data", data);
    }

    private JsonObject related(Request r) {
        JsonObject article = store.byOid.get(r.p("object_id"));
        if (article == null) {
            return offline();
        }
        JsonArray data = new JsonArray();
        for (JsonObject other : store.alike(article, r.i("pagesize", 6))) {
            data.add(Json.o("oid", Json.s(other, "oid"), "mid", store.mid(other), "title", Json.s(other, "title"),
                    "source", Json.s(store.users.get(Json.s(other, "source")), "name"), "category", Json.s(other, "cate"),
                    "feed_type", store.feedType(other), "b_type", 0, "comments_count", store.commentsOf(Json.s(other, "oid")).size()));
        }
        return Json.ok("data", data);
    }

    /** More picture sets after a slide article: the other slides, newest first. */
    private JsonObject relatedSlide(Request r) {
        String oid = r.p("object_id");
        if (!store.byOid.containsKey(oid)) {
            return offline();
        }
        List<JsonObject> slides = new ArrayList<>();
        for (int k = store.articles.size() - 1; k >= 0; k--) {
            JsonObject other = store.articles.get(k);
            if (Json.s(other, "kind").equals("slide") && !Json.s(other, "oid").equals(oid)) slides.add(other);
        }
        slides = slides.subList(0, Math.min(r.i("pagesize", 6), slides.size()));
        JsonArray data = new JsonArray();
        for (JsonObject other : slides) {
            data.add(Json.o("oid", Json.s(other, "oid"), "mid", store.mid(other), "article_id", Json.s(other, "oid"),
                    "title", Json.s(other, "title"), "middle_image_320", Json.a(store.pictures(other, 320, 240).get(0))));
        }
        return Json.ok("total_number", data.size(), "data", data);
    }

    // ---- comments

    /** A comment as Comment reads it, with the asker's like on it. */
    private JsonObject comment(JsonObject c, Store.Person asker) {
        long wid = c.get("w_id").getAsLong();
        int likes = Json.n(c, "likes");
        for (String who : store.peopleIds()) {
            if (store.person(who).likedComments.contains(wid)) likes++;
        }
        JsonObject article = store.byOid.get(Json.s(c, "oid"));
        return Json.o("id", wid, "w_id", wid, "mid", Long.parseLong(store.mid(article)), "object_id", Json.s(c, "oid"),
                "type", "comment", "text", Json.s(c, "text"), "uid", Json.s(c, "uid"),
                "liked", asker.likedComments.contains(wid) ? 1 : 0, "created_at", c.get("time").getAsLong(),
                "counts", Json.o("attitudes_count", likes), "user", store.user(Json.s(c, "uid")));
    }

    private boolean vip(JsonObject c) {
        return Json.n(store.users.get(Json.s(c, "uid")), "verified_type") >= 0;
    }

    /** The newest comments of an article for its page: ten of all, and those of verified users. */
    private JsonObject hybridComments(Request r) {
        String oid = r.p("object_id");
        if (!store.byOid.containsKey(oid)) {
            return offline();
        }
        Store.Person asker = store.person(store.who(r));
        List<JsonObject> all = new ArrayList<>(store.commentsOf(oid));
        Collections.reverse(all);
        JsonArray common = new JsonArray();
        JsonArray vip = new JsonArray();
        for (JsonObject c : all) {
            if (common.size() < 10) common.add(comment(c, asker));
            if (vip(c) && vip.size() < 5) vip.add(comment(c, asker));
        }
        return Json.ok("data", Json.o("activities", common, "vip_activities", vip));
    }

    /** A page of comments (CommentList), newest first, older than max_id when given. */
    private JsonObject commentPage(Request r, boolean vipOnly) {
        String oid = r.p("object_id");
        if (!store.byOid.containsKey(oid)) {
            return offline();
        }
        Store.Person asker = store.person(store.who(r));
        long maxId = r.l("max_id", 0);
        int count = r.i("cnt", 10);
        List<JsonObject> all = new ArrayList<>(store.commentsOf(oid));
        Collections.reverse(all);
        JsonArray data = new JsonArray();
        for (JsonObject c : all) {
            if (data.size() >= count) break;
            if (maxId > 0 && c.get("w_id").getAsLong() >= maxId) continue;
            if (vipOnly && !vip(c)) continue;
            data.add(comment(c, asker));
        }
        return Json.ok("data", data, "total_number", all.size());
    }

    private JsonObject createComment(Request r) {
        String uid = store.signedIn(r);
        if (uid == null) {
            return badToken();
        }
        String oid = r.p("object_id");
        if (!store.byOid.containsKey(oid)) {
            return offline();
        }
        String text = r.p("text");
        if (text.isEmpty()) {
            return Json.fail("10008", "评论内容不能为空");
        }
        JsonObject c = Json.o("w_id", store.newWid(), "oid", oid, "uid", uid, "text", text,
                "time", System.currentTimeMillis() / 1000, "likes", 0);
        if (!r.p("w_id").isEmpty()) {
            c.addProperty("reply_to", r.p("w_id"));
        }
        store.commentsOf(oid).add(c);
        JsonObject data = comment(c, store.person(uid));
        data.addProperty("oid", oid);
        return Json.ok("data", data);
    }

    /** Deletes the signed-in user's own comment (w_id); anyone else's stays. */
    private JsonObject destroyComment(Request r) {
        String uid = store.signedIn(r);
        if (uid == null) {
            return badToken();
        }
        List<JsonObject> list = store.commentsOf(r.p("object_id"));
        for (JsonObject c : list) {
            if (Json.s(c, "w_id").equals(r.p("w_id"))) {
                if (!Json.s(c, "uid").equals(uid)) {
                    return Json.fail("20112", "不能删除别人的评论");
                }
                list.remove(c);
                return Json.ok();
            }
        }
        return Json.fail("20101", "评论不存在");
    }

    // ---- likes

    /** A like of a comment (a w_id of that article's comments) or else of the article. */
    private JsonObject like(Request r, boolean on) {
        if (!r.p("token").isEmpty() && store.signedIn(r) == null) {
            return badToken();
        }
        String oid = r.p("object_id");
        if (!store.byOid.containsKey(oid)) {
            return offline();
        }
        Store.Person person = store.person(store.who(r));
        for (JsonObject c : store.commentsOf(oid)) {
            if (Json.s(c, "w_id").equals(r.p("w_id"))) {
                long wid = c.get("w_id").getAsLong();
                if (on) person.likedComments.add(wid); else person.likedComments.remove(wid);
                return Json.ok();
            }
        }
        if (on) person.liked.add(oid); else person.liked.remove(oid);
        return Json.ok("data", Json.o("likes_count", store.likes(oid)));
    }

    private JsonObject checkLiked(Request r) {
        String oid = r.p("object_id");
        if (!store.byOid.containsKey(oid)) {
            return offline();
        }
        return Json.ok("data", Json.o("liked", store.person(store.who(r)).liked.contains(oid) ? 1 : 0));
    }

    // ---- video and live

    /** A play address for a video address of this server, valid for an hour. */
    private JsonObject signUrl(Request r) {
        String url = r.p("url");
        if (!url.startsWith(store.base + "/")) {
            return Json.fail("10017", "unknown video address");
        }
        long expires = System.currentTimeMillis() / 1000 + 3600;
        return Json.ok("data", Json.o("url", url + (url.contains("?") ? "&" : "?") + "expires=" + expires
                + "&ssig=" + Integer.toHexString((url + expires).hashCode())));
    }

    private JsonObject live(Request r) {
        JsonObject article = store.byOid.get(r.p("oid"));
        if (article == null || !Json.s(article, "kind").equals("live")) {
            return offline();
        }
        String oid = Json.s(article, "oid");
        JsonObject source = store.user(Json.s(article, "source"));
        long start = article.get("time").getAsLong();
        long now = System.currentTimeMillis() / 1000;
        // live for two hours from its time, then a replay
        int status = now < start + 7200 ? 1 : 3;
        return Json.ok("data", Json.o("object", Json.o("status", status,
                        "urls", Json.o("rtmp_ld", store.base + "/video/" + oid + ".flv?fmt=flv", "replay_ld", store.base + "/video/" + oid + ".mp4?fmt=mp4"),
                        "author", Json.o("display_name", Json.s(source, "screen_name"))),
                "user", Json.o("profile_image_url", Json.s(source, "profile_image_url")), "timestamp", now),
                "meta", Json.o("title", Json.s(article, "title"), "abstract", store.summary(article),
                        "article_url", store.base + "/page/article/" + oid, "source", Json.s(source, "screen_name"),
                        "mid", store.mid(article), "image", store.image(640, 360, oid + "-0")));
    }

    private JsonObject relatedVideos(Request r) {
        JsonObject article = store.byOid.get(r.p("object_id"));
        if (article == null) {
            return offline();
        }
        JsonArray data = new JsonArray();
        for (int k = store.articles.size() - 1; k >= 0 && data.size() < 10; k--) {
            JsonObject other = store.articles.get(k);
            if (other != article && Json.s(other, "kind").equals("video") && Json.s(other, "cate").equals(Json.s(article, "cate"))) {
                data.add(store.card(other));
            }
        }
        return Json.ok("data", data);
    }

    // ---- favourites

    private JsonObject favorAdd(Request r) {
        if (!r.p("token").isEmpty() && store.signedIn(r) == null) {
            return badToken();
        }
        List<String> oids = new ArrayList<>();
        if (!r.p("object_id").isEmpty()) oids.add(r.p("object_id"));
        oids.addAll(list(r.p("object_ids")));
        Store.Person person = store.person(store.who(r));
        for (String oid : oids) {
            if (!store.byOid.containsKey(oid)) return offline();
        }
        for (String oid : oids) {
            person.favors.remove(oid);
            person.favors.put(oid, System.currentTimeMillis() / 1000);
        }
        return Json.ok();
    }

    private JsonObject favorDelete(Request r) {
        if (!r.p("token").isEmpty() && store.signedIn(r) == null) {
            return badToken();
        }
        Store.Person person = store.person(store.who(r));
        // the article bar sends object_ids, the collections page object_article_ids
        List<String> oids = list(r.p("object_ids").isEmpty() ? r.p("object_article_ids") : r.p("object_ids"));
        if (oids.isEmpty()) {
            return Json.fail("10001", "object_ids and object_article_ids are empty");
        }
        for (String oid : oids) {
            person.favors.remove(oid);
        }
        return Json.ok();
    }

    /** A list of ids as the app sends it: a JSON array text, or ids separated by commas. */
    private static List<String> list(String ids) {
        List<String> list = new ArrayList<>();
        if (ids.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(ids).getAsJsonArray()) list.add(e.getAsString());
        } else if (!ids.isEmpty()) {
            for (String id : ids.split(",")) list.add(id.trim());
        }
        return list;
    }

    /** The user's favourites, newest first, older than ftime when given; recent=1 gives the latest few. */
    private JsonObject favorList(Request r) {
        Store.Person person = store.person(store.who(r));
        List<Map.Entry<String, Long>> favors = new ArrayList<>(person.favors.entrySet());
        Collections.reverse(favors);
        long before = r.l("ftime", 0);
        int count = r.p("recent").equals("1") ? 3 : r.i("cnt", 20);
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Long> favor : favors) {
            if (data.size() >= count) break;
            if (before > 0 && favor.getValue() >= before) continue;
            JsonObject card = store.card(store.byOid.get(favor.getKey()));
            card.addProperty("create_time", favor.getValue());
            card.addProperty("ftime", favor.getValue());
            data.add(card);
        }
        return Json.ok("data", data, "total_number", favors.size());
    }

    // ---- picture sets (the slide articles of a collection)

    /** A collection's (a topic's, object_id) picture sets after max_id, oldest first, ten a page. */
    private JsonObject imageSets(Request r) {
        JsonObject topic = store.topic(r.p("object_id"));
        List<JsonObject> sets = new ArrayList<>();
        for (JsonObject article : store.articles) {
            if (Json.s(article, "kind").equals("slide") && (topic == null || store.topicArticles(topic).contains(article))) {
                sets.add(article);
            }
        }
        long after = r.l("max_id", 0);
        JsonArray data = new JsonArray();
        for (JsonObject article : sets) {
            if (data.size() >= 10) break;
            if (article.get("id").getAsLong() <= after) continue;
            String oid = Json.s(article, "oid");
            data.add(Json.o("id", article.get("id").getAsLong(), "imageset_id", oid, "object_id", r.p("object_id"),
                    "title", Json.s(article, "title"), "short_title", Json.s(article, "title"), "description", store.summary(article),
                    "des_url", store.image(320, 240, oid + "-0"), "article_url", store.base + "/page/article/" + oid,
                    "source", Json.s(store.users.get(Json.s(article, "source")), "name"),
                    "createtime", String.valueOf(article.get("time").getAsLong()), "count", Json.n(article, "images")));
        }
        return Json.ok("imageset", data);
    }

    /** The pictures of one picture set (imageset_id, a slide article), as Album reads them. */
    private JsonObject imageSet(Request r) {
        JsonObject article = store.byOid.get(r.p("imageset_id"));
        if (article == null || !Json.s(article, "kind").equals("slide")) {
            return offline();
        }
        JsonArray data = new JsonArray();
        for (JsonObject picture : store.pictures(article, 640, 480)) {
            data.add(Json.o("title", Json.s(article, "title"), "des_url", Json.s(picture, "des_url"),
                    "description", Json.s(article, "title") + "（" + (data.size() + 1) + "）"));
        }
        return Json.ok("data", data);
    }

    // ---- feedback and reposts

    private JsonObject feedback(Request r) {
        if (!r.p("object_id").isEmpty() && !store.byOid.containsKey(r.p("object_id"))) {
            return offline();
        }
        store.feedback.add(Json.o("who", store.who(r), "object_id", r.p("object_id"), "option", r.p("option"), "msg", r.p("msg")));
        return Json.ok();
    }

    /** Shares an article to the signed-in user's timeline (or, with no article, the app's guide text). */
    private JsonObject repost(Request r) {
        String uid = store.signedIn(r);
        if (uid == null) {
            return badToken();
        }
        if (!r.p("object_id").isEmpty() && !store.byOid.containsKey(r.p("object_id"))) {
            return offline();
        }
        store.feedback.add(Json.o("who", uid, "repost", r.p("object_id"), "text", r.p("text")));
        return Json.ok("data", Json.o("mid", String.valueOf(store.newWid())));
    }
}
