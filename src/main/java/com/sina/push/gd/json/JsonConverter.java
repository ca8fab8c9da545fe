/*
 * Base for the converters in this package. Subclasses supply object and array mappings in both
 * directions. The two concrete methods here turn strings into values and back, trying the object
 * form first and the array form second. Neither concrete method throws; failures are logged and
 * give null.
 */
package com.sina.push.gd.json;

import android.text.TextUtils;

import com.sina.push.gd.util.PushLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提供String与Object对象转化为JSONArray、JSONObject对象的通用方法
 *
 */
public abstract class JsonConverter<T> {

    private static final String logTag = PushLogger.getTag(JsonConverter.class);

    /**
     * 将jsonObject对象转化为目标的T对象
     *
     * @param jsonObject
     *         待转化的JSONObject对象
     *
     * @return 返回T对象
     */
    public abstract T fromJsonObject(JSONObject jsonObject);

    /**
     * 将jsonArray对象转化为目标的T对象
     *
     * @param jsonArray
     *         待转化的JSONArray对象
     *
     * @return 返回T对象
     */
    public abstract T fromJsonArray(JSONArray jsonArray);


    /**
     * 将jsonString对象转化为目标的T对象
     *
     * @param jsonString
     *         待转化的String对象
     *
     * @return 返回T对象
     */
    public T fromJsonString(String jsonString) {

        // 转化成功返回对象
        T result = null;

        // Null or empty input returns null without any parse attempt.
        if (TextUtils.isEmpty(jsonString)) {
            PushLogger.error(logTag, "Invalid input json Stirng in fromJsonString");
        } else {
            // A Throwable from either the JSON parse or the subclass's fromJsonObject sends
            // control to the array attempt; for example, "[1,2]" fails as an object and is passed
            // to fromJsonArray. A fromJsonObject that returns null without throwing does not
            // trigger the fallback.
            try {
                // 首先调用对象转化
                JSONObject obj = new JSONObject(jsonString);
                result = fromJsonObject(obj);
            } catch (Throwable e) {
                try {
                    // 对象转化失败，调用数组转化
                    JSONArray jsonArray = new JSONArray(jsonString);
                    result = fromJsonArray(jsonArray);
                } catch (Throwable e1) {
                    // Only the array failure is logged; the first exception from the object
                    // attempt is dropped.
                    PushLogger.errorWithThrowable(logTag, "failed to fromJsonString when parser to JSONObject,", e1);
                }
            }
        }

        return result;
    }

    /**
     * 将T对象转化为JSONObject对象
     *
     * @param target
     *         待转化的T对象
     *
     * @return 返回JSOnObject对象
     */
    public abstract JSONObject toJsonObject(T target);

    /**
     * 将T对象转化为JSONArray对象
     *
     * @param target
     *         待转化的T对象
     *
     * @return 返回JSOnArray对象
     */
    public abstract JSONArray toJsonArray(T target);

    /**
     * 将T对象转化为String对象
     *
     * @param target
     *         待转化的T对象
     *
     * @return 返回String对象
     */
    public String toJsonString(T target) {
        String result = null;

        // 转化流程
        do {
            // A null target is logged and yields null. The do-while(false) lets the breaks below
            // leave early with a result.
            if (target == null) {
                PushLogger.error(logTag, "Invalid input target in toJsonString");
            } else {
                try {
                    // 首先调用对象转化
                    JSONObject obj = toJsonObject(target);
                    if (obj != null) {
                        result = obj.toString();
                        break;
                    } else {
                        // Throwing here routes a null object result into the same array fallback
                        // as a real exception.
                        throw new Throwable("Failed to parse to JSONObject,try JSONArray.");
                    }
                } catch (Throwable e) {
                    // 对象转化失败，调用数组转化
                    try {
                        // If toJsonArray returns null, control falls to the log line below with
                        // the original Throwable and the result stays null. If it throws, that
                        // newer Throwable is logged instead.
                        JSONArray jsonArray = toJsonArray(target);
                        if (jsonArray != null) {
                            result = jsonArray.toString();
                            break;
                        }
                    } catch (Throwable e1) {
                        e = e1;
                    }
                    PushLogger.errorWithThrowable(logTag, "failed to parse class to String.", e);
                }
            }
        } while (false);

        return result;

    }

}
