/*
 * Sends an action to Crashlytics Answers as a custom event named by the caller. sendActionLog
 * turns uicode and puicode into readable page names through PageNames, falling back to the raw
 * code. reportEvent then merges the key:value pairs from the extra string into the same map.
 * Finally sendAnswersEvent copies the non-empty entries into the event as attributes. A
 * LinkedHashMap keeps insertion order, so the two page attributes come first.
 */
package com.sina.app.weiboheadline.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * answers 埋点工具
 */
public class AnswersLogger {

    private AnswersLogger(){

    }

    public static void sendActionLog(String eventName, String uicode, String puicode, String extraStr) {
        LinkedHashMap<String, String> keyMap = new LinkedHashMap<>();
        putResolvedEntry(uicode, keyMap, "行为发生页面");
        putResolvedEntry(puicode, keyMap, "上一级页面");
        reportEvent(eventName, keyMap, extraStr);
    }

    /**
     * 处理映射，即根据code对应上页面名称
     * @param code     code
     * @param keyMap   keyMap
     * @param defaultKey 默认新的键
     */
    private static void putResolvedEntry(String code, HashMap<String, String> keyMap, String defaultKey) {
        // A null or empty code adds no entry at all.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String name = PageNames.getPageName(code);
        keyMap.put(defaultKey, name != null ? name : code);
    }

    /**
     * 处理提交answers
     * @param eventName eventName
     * @param keyMap 键
     * @param actionString 以"|"分隔的extra字符串
     */
    private static void reportEvent(String eventName, @NonNull Map<String, String> keyMap, @Nullable String actionString) {
        // Parsed pairs go into the same map, so an extra key equal to one of the page attribute
        // keys would overwrite that attribute.
        if (!TextUtils.isEmpty(actionString)) {
            parseActionString(actionString, keyMap);
        }
        sendAnswersEvent(eventName, keyMap);
    }

    /**
     * 发送answers event事件
     * @param eventName eventName
     * @param keyMap 键
     */
    private static void sendAnswersEvent(String eventName, @NonNull Map<String, String> keyMap) {
        CustomEvent event = new CustomEvent(eventName);
        for (Map.Entry<String, String> entry : keyMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty key or value are skipped rather than sent.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                event.putCustomAttribute(key, value);
            }
        }
        Answers.getInstance().logCustom(event);
    }

    /**
     * 解析action字符串
     * @param actionString 形如"key1:value1|key2:value2"的字符串
     * @param target 解析后事件存入的map
     * @return map
     */
    @NonNull
    public static Map<String, String>
    parseActionString(String actionString, @NonNull Map<String, String> target) {
        String[] parts = actionString.split("\\|");
        for (int i = 0; i < parts.length; i++) {
            // A segment must split into exactly two parts. "a:b" is kept, while "a", "a:" and
            // "a:b:c" are dropped; a later duplicate key replaces an earlier one.
            String[] param = parts[i].split(":");
            if (param.length == 2) {
                target.put(param[0], param[1]);
            }
        }
        return target;
    }
}
