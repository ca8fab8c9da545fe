package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The app's settings, the update check, push registration and switches, logs and feedback. */
class AppApi {
    private final Store store;
    private final long started = System.currentTimeMillis() / 1000;

    AppApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("settings", this::settings);
        routes.put("updver/android", this::update);
        routes.put("push/register", this::pushRegister);
        routes.put("users/push_switch", this::pushSwitch);
        routes.put("users/push_behavior", this::received);
        routes.put("users/local_action", this::received);
        routes.put("deallog", this::received);
        routes.put("message", this::message);
    }

    /**
     * The settings: the signed-in user's friends (accounts followed) by initial, the cities by
     * initial, interest tags (the topics), the article template to download, the launch picture,
     * ads and the other switches.
     */
    private JsonObject settings(Request r) {
        String me = store.signedIn(r);
        JsonObject friends = new JsonObject();
        if (me != null) {
            for (String uid : store.person(me).follows) {
                JsonObject u = store.user(uid);
                String initial = Json.s(store.users.get(uid), "initial");
                JsonArray group = friends.has(initial) ? friends.getAsJsonArray(initial) : new JsonArray();
                group.add(Json.o("id", uid, "name", Json.s(u, "screen_name"), "avatar_large", Json.s(u, "avatar_large"),
                        "avatar_hd", Json.s(u, "avatar_hd"), "verified_type", Json.n(u, "verified_type"), "initial", initial));
                friends.add(initial, group);
            }
        }
        Map<String, JsonArray> cities = new TreeMap<>();
        for (JsonElement e : store.app.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            cities.computeIfAbsent(Json.s(city, "initial"), k -> new JsonArray())
                    .add(Json.o("city_name", Json.s(city, "name"), "city_id", Json.s(city, "id")));
        }
        JsonArray tags = new JsonArray();
        JsonObject newest = null;
        for (JsonObject topic : store.topics) {
            tags.add(Json.o("id", Json.s(topic, "id"), "name", Json.s(topic, "title")));
            if (newest == null || store.topicArticles(topic).get(0).get("time").getAsLong()
                    > store.topicArticles(newest).get(0).get("time").getAsLong()) {
                newest = topic;
            }
        }
        JsonArray launch = new JsonArray();
        for (JsonElement e : store.app.getAsJsonArray("launch")) {
            JsonObject l = e.getAsJsonObject();
            launch.add(Json.o("title", Json.s(l, "title"), "skip", Json.n(l, "skip"), "adtime", Json.n(l, "adtime"),
                    "interact", Json.n(l, "interact"), "url", store.base + Json.s(l, "url"), "start_time", started - 86400,
                    "end_time", started + 86400L * Json.n(l, "days"),
                    "images", Json.a(Json.o("des_url", store.image(720, 1280, "launch" + launch.size()), "width", 720, "height", 1280))));
        }
        JsonArray ads = new JsonArray();
        for (JsonElement e : store.app.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            ads.add(Json.o("title", Json.s(ad, "title"), "type", Json.n(ad, "type"), "url", store.base + Json.s(ad, "url"),
                    "image", store.image(640, 200, "ad" + ads.size())));
        }
        String version = store.templateVersion();
        JsonObject welfare = store.app.getAsJsonObject("welfare");
        JsonObject data = Json.o("friends", friends, "topic", newest == null ? null : Json.s(newest, "title"),
                "suggest_tags", tags, "keep_alive", Json.o("should_daemon", 0, "config", ""),
                "frequent", Json.o("report_frequent", 60),
                "h5_templates", Json.o("file_url", store.base + "/template/" + version + ".zip", "file_version", version),
                "slogan_text", Json.o("text", Json.s(store.app, "slogan")), "launch", launch, "http_dns_shutdown", 1,
                "ads", Json.o("data", ads, "float_time", 5, "icon", store.image(96, 96, "adicon"), "time", started),
                "citys", Json.el(cities), "preload", Json.o("is_preload", 0),
                "welfare", Json.o("profile", Json.o("title", Json.s(welfare, "title"), "href", store.base + Json.s(welfare, "href"))));
        return Json.ok("data", data);
    }

    /** The newest release the server keeps; the app compares its version with its own. */
    private JsonObject update(Request r) {
        JsonObject newest = null;
        for (JsonElement e : store.app.getAsJsonArray("releases")) {
            if (newest == null || Json.n(e.getAsJsonObject(), "version") > Json.n(newest, "version")) newest = e.getAsJsonObject();
        }
        return Json.o("status", "1", "message", "ok",
                "verinfo", Json.o("version", Json.n(newest, "version"), "desc", Json.s(newest, "desc"),
                        "download", store.base + "/page/release/" + Json.s(newest, "name")),
                "server", Json.o("host", store.base.substring(7), "ip", "127.0.0.1", "is_open", 0));
    }

    /**
     * Registers a device for push (device_key, regid, push_off). A location request (location
     * JSON) is answered with where it is: its own coordinates, else where the cells it sent stand
     * in the table of cells (data/cells.json), else the default city.
     */
    private JsonObject pushRegister(Request r) {
        String device = r.p("device_key");
        if (device.isEmpty()) {
            return Json.fail("10001", "device_key is empty");
        }
        store.devices.put(device, Json.o("regid", r.p("regid"), "push_off", r.p("push_off"), "who", store.who(r)));
        if (r.p("location").isEmpty()) {
            return Json.ok();
        }
        double lat = 0;
        double lon = 0;
        JsonObject sent;
        try {
            sent = JsonParser.parseString(r.p("location")).getAsJsonObject();
            JsonObject where = sent.getAsJsonObject("location");
            if (where != null) {
                lat = where.get("latitude").getAsDouble();
                lon = where.get("longitude").getAsDouble();
            }
        } catch (RuntimeException e) {
            return Json.fail("10001", "location is not JSON");
        }
        JsonArray towers = sent.getAsJsonArray("cell_towers");
        int known = 0;
        for (JsonElement tower : lat == 0 && lon == 0 && towers != null ? towers : new JsonArray()) {
            for (JsonElement cell : store.cells) {
                boolean same = true;
                for (String key : new String[]{"mobile_country_code", "mobile_network_code", "location_area_code", "cell_id"}) {
                    same &= Json.s(cell.getAsJsonObject(), key).equals(Json.s(tower.getAsJsonObject(), key));
                }
                if (same) {
                    lat += cell.getAsJsonObject().get("latitude").getAsDouble();
                    lon += cell.getAsJsonObject().get("longitude").getAsDouble();
                    known++;
                }
            }
        }
        if (known > 0) {
            lat /= known;
            lon /= known;
        }
        if (lat == 0 && lon == 0) {
            for (JsonElement e : store.app.getAsJsonArray("cities")) {
                if (Json.s(e.getAsJsonObject(), "id").equals(Json.s(store.app, "default_city"))) {
                    lat = e.getAsJsonObject().get("lat").getAsDouble();
                    lon = e.getAsJsonObject().get("lon").getAsDouble();
                }
            }
        }
        return Json.ok("data", Json.o("location", Json.o("latitude", lat, "longitude", lon)));
    }

    private JsonObject pushSwitch(Request r) {
        String type = r.p("type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            return Json.fail("10001", "type must be 1, 2 or 3");
        }
        store.person(store.who(r)).pushSwitches.put(type, r.p("value"));
        return Json.ok();
    }

    /** Logs the app sends (install log, action logs, push clicks): kept, answered with ok. */
    private JsonObject received(Request r) {
        store.feedback.add(Json.o("who", store.who(r), "params", Json.el(r.params)));
        return Json.ok();
    }

    private JsonObject message(Request r) {
        if (r.p("message").isEmpty()) {
            return Json.fail("10008", "反馈内容不能为空");
        }
        store.feedback.add(Json.o("who", store.who(r), "type", r.p("type"), "message", r.p("message")));
        return Json.ok();
    }
}
