package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Short builders for the replies (Gson's tree). */
final class Json {
    private static final Gson GSON = new Gson();

    private Json() {
    }

    /** An object of key, value pairs; null values are left out. */
    static JsonObject o(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int k = 0; k + 1 < pairs.length; k += 2) {
            if (pairs[k + 1] != null) {
                object.add((String) pairs[k], el(pairs[k + 1]));
            }
        }
        return object;
    }

    static JsonArray a(Iterable<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(el(item));
        }
        return array;
    }

    static JsonArray a(Object... items) {
        return a(java.util.Arrays.asList(items));
    }

    static JsonElement el(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    /** The success envelope that Result reads: status 1, message "ok", plus the pairs given. */
    static JsonObject ok(Object... pairs) {
        JsonObject object = o("status", 1, "message", "ok");
        JsonObject rest = o(pairs);
        for (String key : rest.keySet()) {
            object.add(key, rest.get(key));
        }
        return object;
    }

    static JsonObject fail(String code, String message) {
        return o("status", 0, "error_code", code, "message", message);
    }

    static String s(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int n(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
