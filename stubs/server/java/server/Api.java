/*
 * Maps relative API paths to handler methods that read and update the shared Store and answer with
 * Gson objects. register fills one route map with this class's handlers and then lets the three
 * helper APIs add theirs. Most feed handlers follow one path: channelArticles or a direct scan of
 * store.articles picks a newest-first list, page or slice cuts one page from it, and Store.card or
 * cards turns the articles into cards. Per-user state (hidden articles, follows, followed topics,
 * attitudes, channel choice) lives on the Store.Person found for the request, so a change made by
 * one handler shows up in the others.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The API paths under /2/, each answered from the store and the request:
 * feeds, channels, topics, hot ranking and search. Articles, comments, likes and favourites are in
 * {@link ArticleApi}; users, follows and fresh news in {@link UserApi}; settings, updates and logs
 * in {@link AppApi}.
 */
class Api {
    /**
     * One route's handler: it takes the parsed request and returns the whole reply, errors
     * included, as a JSON object.
     */
    interface Handler {
        JsonObject answer(Request request);
    }

    /** Cards per feed page, unless the request asks for another count (cnt). */
    static final int PAGE = 10;

    /**
     * Shared with the helper APIs built in register; handlers change its Person objects in place,
     * and those changes are what later requests read back.
     */
    final Store store;

    Api(Store store) {
        this.store = store;
    }

    /**
     * Keys are paths relative to /2/. The helper APIs register after this class, so a key they
     * reuse replaces the entry put here, because Map.put overwrites.
     */
    void register(Map<String, Handler> routes) {
        routes.put("articles/home_timeline", this::homeTimeline);
        routes.put("videos/home_timeline", this::videoTimeline);
        routes.put("widgets/stick", this::stick);
        routes.put("users/new_tags", this::followedTopics);
        routes.put("new_tags", this::topicFeed);
        routes.put("source", this::sourceFeed);
        routes.put("new_hotlist", this::hotList);
        routes.put("new_pushhotlist", this::hotPush);
        routes.put("articles/attitude", this::attitude);
        routes.put("users/uninterested", this::uninterested);
        routes.put("articles/positive_feedback", this::positiveFeedback);
        routes.put("users/check_relationfeed", this::relationFeed);
        routes.put("users/local_push", this::localPush);
        routes.put("search", this::search);
        routes.put("search/hot_word", this::hotWords);
        routes.put("users/show_subscribed", this::channels);
        routes.put("users/update_subscribed", this::updateChannels);
        routes.put("users/video_channels", this::videoChannels);
        new ArticleApi(store).register(routes);
        new UserApi(store).register(routes);
        new AppApi(store).register(routes);
    }

    // ---- feeds

    /** The newest-first articles a feed channel holds, or null for a channel that does not exist. */
    private List<JsonObject> channelArticles(String cate, Request r) {
        // Gets the caller's Person for the hidden articles and, in the follow channels, for the
        // follows and followed topics.
        Store.Person person = store.person(store.who(r));
        List<JsonObject> list = new ArrayList<>();
        // A city channel is one whose id is in the app's cities list; the loop does not stop at a
        // match, and |= keeps the flag once it is set.
        boolean city = false;
        for (JsonElement c : store.app.getAsJsonArray("cities")) {
            city |= Json.s(c.getAsJsonObject(), "id").equals(cate);
        }
        // Topic ids are tried before channel ids, so a topic is served from topicArticles as it
        // stands, without the hidden-article filter below.
        JsonObject topic = store.topic(cate);
        if (topic != null) {
            return store.topicArticles(topic);
        }
        // Ids 0 (every article), 14 and 17 (follows) and city ids need no channel entry; any other
        // id must be in channels, or null tells the caller to answer with channelOffline.
        if (!city && !cate.equals("0") && !cate.equals("14") && !cate.equals("17") && channel(cate) == null) {
            return null;
        }
        // Walking from the last stored article to the first reverses the store's order, which
        // every caller takes as newest first.
        for (int k = store.articles.size() - 1; k >= 0; k--) {
            JsonObject article = store.articles.get(k);
            // Articles the caller marked uninterested are dropped from every channel, before the
            // channel test.
            if (person.hidden.contains(Json.s(article, "oid"))) continue;
            boolean in;
            if (cate.equals("0")) {
                in = true;
            } else if (cate.equals("14") || cate.equals("17")) {
                // 动态: what the user's follows (accounts and topics) published
                in = person.follows.contains(Json.s(article, "source"));
                // An article also belongs here when it is in any followed topic; tags whose topic
                // is no longer in the store are skipped by the null check.
                for (String id : person.tags) {
                    in |= store.topic(id) != null && store.topicArticles(store.topic(id)).contains(article);
                }
            } else if (city) {
                in = Json.s(article, "city").equals(cate);
            } else {
                in = Json.s(article, "cate").equals(cate);
            }
            if (in) list.add(article);
        }
        return list;
    }

    /**
     * One page of a newest-first list by card id: load=new with max_id gives what is newer than
     * max_id, a min_id (load=more) what is older than min_id, neither the newest page.
     */
    static List<JsonObject> page(List<JsonObject> newestFirst, Request r, int size) {
        // Example with ids 50 down to 41 and size 3: no ids gives 50, 49, 48; load=new with
        // max_id=45 keeps 50 to 46 and returns 50, 49, 48; load=more with min_id=45 keeps 44 to 41
        // and returns 44, 43, 42. Any load value other than more takes the max_id branch.
        long maxId = r.l("max_id", 0);
        long minId = r.l("min_id", 0);
        boolean more = r.p("load").equals("more");
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject article : newestFirst) {
            long id = article.get("id").getAsLong();
            if (more && minId > 0 && id >= minId) continue;
            if (!more && maxId > 0 && id <= maxId) continue;
            page.add(article);
        }
        if (!more && maxId > 0 && page.size() > size) {
            // the newest `size` of what came since max_id
            return new ArrayList<>(page.subList(0, size));
        }
        // Returns a copy, so callers such as homeTimeline can insert into the page without
        // changing the source list.
        return new ArrayList<>(page.subList(0, Math.min(size, page.size())));
    }

    /** One page of a list from its place `from` (a cursor or page offset), at most `count` long. */
    static <T> List<T> slice(List<T> list, int from, int count) {
        // Both ends are clamped to the size, so a start past the end gives an empty list: with 25
        // items, from 20 and count 10 gives items 20 to 24. The result is a subList view of the
        // list, not a copy.
        return list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()));
    }

    /** The answer for a feed channel that does not exist. */
    private static JsonObject channelOffline() {
        JsonObject reply = Json.fail("20103", "频道已下线");
        reply.add("data", new JsonArray());
        return reply;
    }

    private JsonObject homeTimeline(Request r) {
        String cate = r.p("cate_id");
        List<JsonObject> articles = channelArticles(cate, r);
        if (articles == null) {
            return channelOffline();
        }
        // cnt replaces the page size of PAGE for this request.
        List<JsonObject> page = page(articles, r, r.i("cnt", PAGE));
        if (r.p("identify").equals("1")) {
            // the articles the app asks for (from a push) go first
            List<JsonObject> wanted = new ArrayList<>();
            // Articles named in oids go first, in oids order; unknown oids and articles already on
            // the page are skipped. They are added after paging, so the page can be longer than
            // cnt.
            for (String oid : r.p("oids").split(",")) {
                JsonObject article = store.byOid.get(oid.trim());
                if (article != null && !page.contains(article)) wanted.add(article);
            }
            page.addAll(0, wanted);
        }
        JsonArray data = new JsonArray();
        // Only channel 0 gets a group card. Its members field is taken out here, so it is never
        // sent, and the loop uses it to put the group card where the first member article stands
        // and to drop the other members.
        JsonObject group = cate.equals("0") ? group(page) : null;
        JsonArray members = group == null ? new JsonArray() : group.remove("members").getAsJsonArray();
        for (JsonObject article : page) {
            // JsonArray.contains compares elements with equals, so a member is matched by its oid
            // value.
            if (members.contains(article.get("oid"))) {
                if (group != null) data.add(group);
                group = null;
                continue;
            }
            data.add(store.card(article));
        }
        JsonArray ads = store.app.getAsJsonArray("ads");
        for (int k = 0; k < ads.size(); k++) {
            // the channel's ads as ad cards, each at its place on the channel's first page
            JsonObject ad = ads.get(k).getAsJsonObject();
            if (Json.s(ad, "cate").equals(cate) && r.l("max_id", 0) == 0 && r.l("min_id", 0) == 0) {
                // The place is clamped to the cards already added, so a place past the end
                // appends; ads go in list order, so an ad placed at or before an earlier ad's
                // position pushes that ad one place down. The ad's oid comes from its index in the
                // ads list.
                data.asList().add(Math.min(Json.n(ad, "place"), data.size()), Json.o("oid", "ad" + k, "feed_type", "ads",
                        "title", Json.s(ad, "title"), "source", "推广", "original_url", store.base + Json.s(ad, "url"),
                        "image_240", Json.a(Json.o("des_url", store.image(640, 230, "ad" + k), "width", 640, "height", 230))));
            }
        }
        return Json.ok("data", data);
    }

    /**
     * A group card for the recommend feed: the articles of this page that share one topic (two or
     * more) are shown together under the topic's title.
     */
    private JsonObject group(List<JsonObject> page) {
        // The first topic in store order with two or more articles on this page forms the group;
        // no other topic is grouped. The members keep topicArticles order, not page order, and
        // null means no group.
        for (JsonObject topic : store.topics) {
            List<JsonObject> members = new ArrayList<>(store.topicArticles(topic));
            members.retainAll(page);
            if (members.size() >= 2) {
                JsonArray groups = new JsonArray();
                JsonArray oids = new JsonArray();
                for (JsonObject article : members) {
                    groups.add(store.card(article));
                    oids.add(article.get("oid"));
                }
                // members holds only oids, for homeTimeline to match and then remove before the
                // card is sent.
                return Json.o("feed_type", "gcard", "id", "g" + Json.s(topic, "id"), "reason", "相关话题",
                        "meta", Json.o("bg_image", store.image(640, 200, "topic" + Json.s(topic, "id")),
                                "title", Json.s(topic, "title"), "guide_text", "查看话题",
                                "guide_scheme", "weiboheadlines://topic?pageId=" + Json.s(topic, "id")),
                        "groups", groups, "members", oids);
            }
        }
        return null;
    }

    private JsonObject videoTimeline(Request r) {
        JsonObject channel = null;
        for (JsonElement c : store.app.getAsJsonArray("video_channels")) {
            // The loop does not stop at a match, so if two video channels share an id, the last
            // one is used.
            if (Json.s(c.getAsJsonObject(), "id").equals(r.p("cate_id"))) channel = c.getAsJsonObject();
        }
        if (channel == null) {
            return channelOffline();
        }
        List<JsonObject> videos = new ArrayList<>();
        for (int k = store.articles.size() - 1; k >= 0; k--) {
            JsonObject article = store.articles.get(k);
            // A video channel with an empty cate takes every video; otherwise it takes only the
            // videos of its cate.
            if (Json.s(article, "kind").equals("video")
                    && (Json.s(channel, "cate").isEmpty() || Json.s(channel, "cate").equals(Json.s(article, "cate")))) {
                videos.add(article);
            }
        }
        return Json.ok("data", store.cards(page(videos, r, r.i("cnt", PAGE))));
    }

    /** The top card of each channel: its newest headline, marked as top. */
    private JsonObject stick(Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement c : store.app.getAsJsonArray("channels")) {
            String id = Json.s(c.getAsJsonObject(), "id");
            List<JsonObject> articles = channelArticles(id, r);
            // channelArticles is newest first and filtered for the caller, so the first topnews
            // found is the newest one the caller can see. A channel with none gets no entry, and
            // an unknown channel (null) counts as empty.
            for (JsonObject article : articles == null ? new ArrayList<JsonObject>() : articles) {
                if (Json.s(article, "kind").equals("topnews")) {
                    JsonObject card = store.card(article);
                    card.add("marks", Json.a(Json.o("type", 6, "text", "置顶")));
                    data.add(Json.o("channel_id", id, "data", Json.a(card)));
                    break;
                }
            }
        }
        return Json.ok("data", data, "meta", Json.o("expire", 600));
    }

    /**
     * Linear search of the app's channels by id, giving null when none matches; channelArticles
     * uses it to accept a plain channel id.
     */
    JsonObject channel(String id) {
        for (JsonElement c : store.app.getAsJsonArray("channels")) {
            if (Json.s(c.getAsJsonObject(), "id").equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    // ---- topics

    /** The topics the user follows, five a page, each with its newest articles. */
    private JsonObject followedTopics(Request r) {
        String who = store.who(r);
        List<String> followed = new ArrayList<>(store.person(who).tags);
        // Without any followed topic the reply has no data field, only the 20009 error and a
        // toast.
        if (followed.isEmpty()) {
            return Json.o("errors", Json.a(Json.o("code", 20009, "message", "no followed topics")),
                    "meta", Json.o("toast", "还没有关注的话题"));
        }
        int cursor = r.i("cursor", 0);
        long lastRead = r.l("lastrt", 0);
        JsonArray data = new JsonArray();
        boolean update = false;
        for (int k = cursor; k < Math.min(followed.size(), cursor + 5); k++) {
            JsonObject topic = store.topic(followed.get(k));
            JsonArray cards = new JsonArray();
            List<JsonObject> articles = store.topicArticles(topic);
            // Up to three articles are shown per topic. is_update becomes 1 when any shown article
            // is newer than lastrt, and stays 0 when lastrt is 0, the default here.
            for (JsonObject article : articles.subList(0, Math.min(3, articles.size()))) {
                cards.add(store.card(article));
                update |= lastRead > 0 && article.get("time").getAsLong() > lastRead;
            }
            data.add(Json.o("id", Json.s(topic, "id"), "title", Json.s(topic, "title"), "followed", 1, "articles", cards));
        }
        JsonObject reply = Json.ok("data", data, "is_update", update ? 1 : 0,
                "meta", Json.o("toast", "更新了" + data.size() + "个话题"));
        // Example with 12 followed topics: cursor 5 sends topics 5 to 9 and a next link with
        // cursor 10; cursor 10 sends topics 10 and 11 and no link.
        if (cursor + 5 < followed.size()) {
            reply.add("links", Json.o("next", store.base + "/2/users/new_tags?cursor=" + (cursor + 5)));
        }
        return reply;
    }

    /** One topic's feed (object_id), ten a page by cursor, with the topic's meta and share text. */
    private JsonObject topicFeed(Request r) {
        JsonObject topic = store.topic(r.p("object_id"));
        if (topic == null) {
            return Json.o("errors", Json.a(Json.o("code", 20101, "message", "no such topic")));
        }
        String id = Json.s(topic, "id");
        List<JsonObject> articles = store.topicArticles(topic);
        int cursor = r.i("cursor", 0);
        JsonArray cards = store.cards(slice(articles, cursor, PAGE));
        // The follower count walks every known person on each request and counts those whose tags
        // hold this topic id.
        int followers = 0;
        boolean followed = store.person(store.who(r)).tags.contains(id);
        for (String who : store.peopleIds()) {
            if (store.person(who).tags.contains(id)) followers++;
        }
        // With 25 articles, cursor 10 gives a link to cursor 20, and cursor 20 gives articles 20
        // to 24 and no link. The same links object is sent inside data and at the top level.
        JsonObject links = cursor + PAGE < articles.size()
                ? Json.o("next", store.base + "/2/new_tags?object_id=" + id + "&cursor=" + (cursor + PAGE)) : Json.o();
        JsonObject data = Json.o("articles", cards, "links", links,
                "meta", Json.o("followed", followed,
                        "tag", Json.o("followed_counts", String.valueOf(followers), "object_id", id, "title", Json.s(topic, "title")),
                        "image", Json.o("des_url", store.image(640, 320, "topic" + id), "height", 320, "width", 640),
                        "share", Json.o("text", Json.s(topic, "title"), "url", store.base + "/page/topic/" + id,
                                "description", Json.s(topic, "description"))));
        return Json.ok("data", data, "links", links);
    }

    /** An account's articles (source_id, its screen name), newest first, by cursor. */
    private JsonObject sourceFeed(Request r) {
        // source_id is a screen name; uidByName turns it into the uid that articles carry in their
        // source field.
        String uid = store.uidByName(r.p("source_id"));
        List<JsonObject> mine = new ArrayList<>();
        for (int k = store.articles.size() - 1; k >= 0; k--) {
            if (Json.s(store.articles.get(k), "source").equals(uid)) mine.add(store.articles.get(k));
        }
        int cursor = r.i("cursor", 0);
        int count = r.i("count", PAGE);
        JsonArray cards = store.cards(slice(mine, cursor, count));
        // next_cursor 0 also means that no page is left: with 23 articles and count 10, cursor 0
        // gives 10, cursor 10 gives 20, and cursor 20 gives 0.
        return Json.ok("data", cards, "total_number", mine.size(),
                "next_cursor", cursor + count < mine.size() ? cursor + count : 0);
    }

    // ---- hot ranking

    /** A topic as a hot-ranking item: heat from its articles' reads, likes and comments, and the attitudes. */
    private JsonObject hotItem(JsonObject topic, String who) {
        String id = Json.s(topic, "id");
        long heat = 0;
        List<JsonObject> articles = store.topicArticles(topic);
        for (JsonObject article : articles) {
            String oid = Json.s(article, "oid");
            // Per article: reads + 10 × likes + 20 × comments. For example, 100 reads, 3 likes and
            // 2 comments give 170. The long factors keep the sum in long.
            heat += store.reads(oid) + 10L * store.likes(oid) + 20L * store.commentsOf(oid).size();
        }
        JsonArray cards = store.cards(articles.subList(0, Math.min(3, articles.size())));
        Map<String, Integer> counts = new LinkedHashMap<>();
        // The four attitude names are seeded at 0 in a fixed order, so each is always listed; a
        // stored value outside them is merged in as an extra entry after them and is counted in
        // total_attitude.
        for (String name : new String[]{"赞", "惊", "哭", "怒"}) counts.put(name, 0);
        for (String person : store.peopleIds()) {
            String value = store.person(person).attitudes.get(id);
            if (value != null) counts.merge(value, 1, Integer::sum);
        }
        JsonArray attitudes = new JsonArray();
        int total = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            attitudes.add(Json.o("name", e.getKey(), "count", e.getValue()));
            total += e.getValue();
        }
        // user_attitude is empty when the caller has none. Heat is sent twice: as a string in heat
        // and as a number in heat_value, which hotList sorts on.
        String mine = store.person(who).attitudes.get(id);
        return Json.o("id", id, "title", Json.s(topic, "title"), "heat", String.valueOf(heat), "total_attitude", total,
                "user_attitude", mine == null ? "" : mine, "attitudes", attitudes, "articles", cards, "heat_value", heat);
    }

    private JsonObject hotList(Request r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject topic : store.topics) {
            items.add(hotItem(topic, store.who(r)));
        }
        // Highest heat first; List.sort is stable, so topics with equal heat keep their store
        // order.
        items.sort((a, b) -> Long.compare(b.get("heat_value").getAsLong(), a.get("heat_value").getAsLong()));
        return Json.ok("data", Json.a(items));
    }

    private JsonObject hotPush(Request r) {
        // push_tag names the topic, and the reply is the same single hot item that hotList builds
        // for that topic.
        JsonObject topic = store.topic(r.p("push_tag"));
        if (topic == null) {
            return Json.o("errors", Json.a(Json.o("code", 20101, "message", "no such topic")), "meta", Json.o("toast", "话题不存在"));
        }
        return Json.ok("data", hotItem(topic, store.who(r)), "meta", Json.o("toast", ""));
    }

    private JsonObject attitude(Request r) {
        JsonObject topic = store.topic(r.p("id"));
        if (topic == null) {
            return Json.fail("20101", "no such topic");
        }
        // The value is stored as given under the topic id and replaces the caller's earlier
        // attitude; hotItem counts any value outside the four names as its own entry.
        store.person(store.who(r)).attitudes.put(r.p("id"), r.p("value"));
        return Json.ok();
    }

    // ---- feedback on cards

    private JsonObject uninterested(Request r) {
        String oid = r.p("object_id");
        if (!store.byOid.containsKey(oid)) {
            return Json.fail("20003", "no such article");
        }
        // Hidden oids are skipped by channelArticles in every channel, including channel 0 and the
        // follow channels.
        store.person(store.who(r)).hidden.add(oid);
        return Json.ok();
    }

    private JsonObject positiveFeedback(Request r) {
        JsonObject article = store.byOid.get(r.p("object_id"));
        if (article == null) {
            return Json.fail("20003", "no such article");
        }
        JsonArray data = new JsonArray();
        // Each card from alike gets the article's raw time and 320 by 240 pictures added on top of
        // the usual card; total_number is the number of cards.
        for (JsonObject other : store.alike(article, 3)) {
            JsonObject card = store.card(other);
            card.addProperty("time", other.get("time").getAsLong());
            card.add("middle_image_320", Json.a(store.pictures(other, 320, 240)));
            data.add(card);
        }
        return Json.ok("data", data, "total_number", data.size());
    }

    private JsonObject relationFeed(Request r) {
        // Channel 14 always passes channelArticles' channel test. has_more only tells whether the
        // caller's follow feed has any article, and count is its whole length, not a page.
        List<JsonObject> articles = channelArticles("14", r);
        return Json.ok("data", Json.o("has_more", articles.isEmpty() ? 0 : 1, "count", articles.size()));
    }

    /** The articles a device gets as local pushes: the newest headlines. */
    private JsonObject localPush(Request r) {
        JsonArray cards = new JsonArray();
        // Scans from the newest article and stops once three topnews cards are found.
        for (int k = store.articles.size() - 1; k >= 0 && cards.size() < 3; k--) {
            if (Json.s(store.articles.get(k), "kind").equals("topnews")) cards.add(store.card(store.articles.get(k)));
        }
        return Json.ok("data", Json.o("articles", cards));
    }

    // ---- search

    private JsonObject search(Request r) {
        String query = r.p("query");
        // The search is recorded before matching, so hotWords counts it even when nothing is
        // found.
        store.searched(query);
        String[] words = query.split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (int k = store.articles.size() - 1; k >= 0; k--) {
            JsonObject article = store.articles.get(k);
            // Each word must occur in the title, the text element's JSON form and the source's
            // name joined together; an empty query matches nothing because all starts false.
            String text = Json.s(article, "title") + article.get("text").toString()
                    + Json.s(store.users.get(Json.s(article, "source")), "name");
            boolean all = !query.isEmpty();
            for (String word : words) all &= text.contains(word);
            if (all) found.add(article);
        }
        // page is 1-based and at least 1; last_page rounds up and is at least 1, so 45 results
        // with pagesize 20 give 3.
        int size = r.i("pagesize", 20);
        int page = Math.max(1, r.i("page", 1));
        JsonArray cards = store.cards(slice(found, (page - 1) * size, size));
        JsonArray tags = new JsonArray();
        // Suggestions come only on page 1 of a non-empty query. A topic matches on its title or
        // its words JSON, and an account on its name, each against the whole query rather than
        // word by word.
        if (page == 1 && !query.isEmpty()) {
            Store.Person person = store.person(store.who(r));
            for (JsonObject topic : store.topics) {
                if (Json.s(topic, "title").contains(query) || topic.get("words").toString().contains(query)) {
                    tags.add(Json.o("type", "tags", "title", Json.s(topic, "title"), "object_id", Json.s(topic, "id"),
                            "icon", store.image(120, 120, "topic" + Json.s(topic, "id")), "followed", person.tags.contains(Json.s(topic, "id"))));
                }
            }
            for (JsonObject u : store.users.values()) {
                if (Json.s(u, "name").contains(query)) {
                    String uid = Json.s(u, "uid");
                    tags.add(Json.o("type", "source", "title", Json.s(u, "name"), "object_id", uid, "uid", uid,
                            "icon", store.image(120, 120, "u" + uid), "followed", person.follows.contains(uid), "users", store.user(uid)));
                }
            }
        }
        return Json.ok("data", cards, "last_page", Math.max(1, (found.size() + size - 1) / size),
                "meta", Json.o("source_tags", tags));
    }

    /** The stored hot words, ranked by their count plus the searches made for them. */
    private JsonObject hotWords(Request r) {
        List<JsonObject> words = new ArrayList<>();
        // num is the stored count plus the searches made for the word, so a stored 50 with 7
        // searches gives "57".
        for (JsonElement e : store.app.getAsJsonArray("hot_words")) {
            String word = Json.s(e.getAsJsonObject(), "word");
            words.add(Json.o("word", word, "num", String.valueOf(Json.n(e.getAsJsonObject(), "num") + store.searches(word))));
        }
        // Sorts by parsing num back from its string form, highest first, and then keeps the first
        // count words (all of them by default).
        words.sort((a, b) -> Integer.compare(Integer.parseInt(Json.s(b, "num")), Integer.parseInt(Json.s(a, "num"))));
        words = words.subList(0, Math.min(r.i("count", words.size()), words.size()));
        for (int k = 0; k < words.size(); k++) {
            // index is the 1-based rank after sorting, and flag is 1 for a word searched at least
            // once.
            words.get(k).addProperty("index", String.valueOf(k + 1));
            words.get(k).addProperty("flag", store.searches(Json.s(words.get(k), "word")) > 0 ? "1" : "0");
        }
        return Json.ok("data", Json.a(words));
    }

    // ---- channels

    /**
     * The channels with the user's choice (in the order chosen, the others after), and a version
     * that changes with the choice, so the app takes the new list.
     */
    private JsonObject categories(JsonArray stored, List<String> chosen) {
        // With a choice, the chosen ids come first in the chosen order and the rest follow in
        // stored order, since List.sort is stable: stored a, b, c, d with chosen [c, a] gives c,
        // a, b, d.
        List<JsonObject> ordered = new ArrayList<>();
        for (JsonElement e : stored) ordered.add(e.getAsJsonObject());
        if (chosen != null) {
            ordered.sort((a, b) -> Integer.compare(rank(chosen, Json.s(a, "id")), rank(chosen, Json.s(b, "id"))));
        }
        JsonArray categories = new JsonArray();
        for (int k = 0; k < ordered.size(); k++) {
            JsonObject c = ordered.get(k);
            String id = Json.s(c, "id");
            boolean fix = Json.n(c, "fix") == 1;
            // Without a choice, a channel is on unless it is marked off; with one, it is on when
            // chosen or fixed, so a fixed channel is always on. order is the index after sorting.
            boolean on = chosen == null ? Json.n(c, "off") == 0 : chosen.contains(id) || fix;
            categories.add(Json.o("id", id, "name", Json.s(c, "name"), "type", Json.n(c, "type"), "subscribe", on ? 1 : 0,
                    "isNew", Json.n(c, "new") == 1, "pic", store.image(120, 120, "cate" + id), "uicode", "",
                    "cancelable", !fix, "isFix", fix, "order", k,
                    "attrs", Json.o("new", Json.n(c, "new"), "cancelable", !fix, "fix", fix ? 1 : 0)));
        }
        return Json.ok("data", Json.o("version", version(chosen), "categories", categories));
    }

    /**
     * An unchosen id ranks at chosen.size(), which puts every unchosen channel after every chosen
     * one.
     */
    private static int rank(List<String> chosen, String id) {
        return chosen.contains(id) ? chosen.indexOf(id) : chosen.size();
    }

    private String version(List<String> chosen) {
        // With no choice this is channel_version alone; otherwise the hex hash of the list is
        // added. List.hashCode depends only on the contents and their order, so the same choice
        // always gives the same version, and a different choice or order almost always gives a new
        // one.
        return Json.s(store.app, "channel_version") + (chosen == null ? "" : "." + Integer.toHexString(chosen.hashCode()));
    }

    private JsonObject channels(Request r) {
        // The person's choice is passed as it stands; when it is null, categories falls back to
        // each channel's off flag.
        return categories(store.app.getAsJsonArray("channels"), store.person(store.who(r)).channels);
    }

    private JsonObject updateChannels(Request r) {
        List<String> chosen = new ArrayList<>();
        try {
            // A parse error, a non-array value or a non-object element throws a RuntimeException
            // from Gson, which gives error 10001 and leaves the stored choice unchanged.
            for (JsonElement e : JsonParser.parseString(r.p("subscribed")).getAsJsonArray()) {
                chosen.add(Json.s(e.getAsJsonObject(), "cate_id"));
            }
        } catch (RuntimeException e) {
            return Json.fail("10001", "subscribed is not a list of cate_id");
        }
        // Replaces the whole choice. An empty array is accepted and leaves only the fixed channels
        // on; the returned version is the one channels will report next.
        store.person(store.who(r)).channels = chosen;
        return Json.ok("version", version(chosen));
    }

    private JsonObject videoChannels(Request r) {
        // Passes no choice, so video channels keep their stored order and off flags, and the
        // version is channel_version alone.
        return categories(store.app.getAsJsonArray("video_channels"), null);
    }
}
