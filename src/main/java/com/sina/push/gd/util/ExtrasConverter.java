/*
 * Helpers for handling wake-ups: they copy intent extras or ContentValues into JSON, record the
 * first successful start in PushController's static fields, match a component's class name, and
 * map a push state to a result code.
 */
package com.sina.push.gd.util;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.sina.push.gd.control.PushController;

import org.json.JSONObject;

/**
 * 唤起来源的附加数据转成JSON，以及唤起结果码的换算
 */
public class ExtrasConverter {

    /**
     * A null intent or no extras gives an empty object, never null.
     */
    public static JSONObject toJson(Intent intent) {
        JSONObject json = new JSONObject();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    // A key whose value wrap cannot convert is stored as null, which
                    // JSONObject.put treats as a removal.
                    json.put(key, JSONObject.wrap(extras.get(key)));
                } catch (Exception e) {
                    // a value JSON cannot hold is left out
                }
            }
        }
        return json;
    }

    /**
     * Same copying as the Intent version; a null values gives an empty object.
     */
    public static JSONObject toJson(ContentValues values) {
        JSONObject json = new JSONObject();
        if (values != null) {
            for (String key : values.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(values.get(key)));
                } catch (Exception e) {
                    // a value JSON cannot hold is left out
                }
            }
        }
        return json;
    }

    /**
     * 记下本进程里第一次真正拉起推送(结果码0)的来源和时间
     */
    public static void updateFirstFrom(int code, String from) {
        // lastStart == 0 marks "no start yet", so only the first code-0 call in this process sets
        // the source and time. Later calls do nothing.
        if (code == 0 && PushController.lastStart == 0) {
            PushController.fromName = from;
            PushController.lastStart = System.currentTimeMillis();
        }
    }

    public static boolean isComponentMatch(ComponentName component, String className) {
        // Compares only the class name, not the package. Any null input gives false.
        return component != null && className != null && className.equals(component.getClassName());
    }

    /**
     * 推送连接状态换成唤起结果码：1(已初始化，拉起服务)为0，2(已在运行)为2，0(未初始化，不拉起)为1
     */
    public static int mapFromCode(int state) {
        // Any state other than 1 or 2, such as 0 or 3, maps to 1.
        switch (state) {
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }
}
