/*
 * Sends every conversion through one Gson instance, which Gson allows to be shared across threads.
 */
package com.sina.app.weiboheadline.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 与对象的转换（Gson）。
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Use this form for generic targets such as a list of some class, where a Class argument loses
     * the element type.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * toJsonString and parseImageUrl produce the same output as toJson.
     */
    public static String toJsonString(Object object) {
        return toJson(object);
    }

    /**
     * 图片列表转为 JSON 文本，存入数据库的文本字段
     */
    public static String parseImageUrl(Object images) {
        return toJson(images);
    }
}
