/*
 * Uploads locally stored action logs. getActionLogString gathers the saved entries from
 * ActionUtils into one JSON array string, and the constructor sends that string as action_logs to
 * users/local_action. A null string means there was nothing to send.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.log.ActionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:上传离线操作日志
 */
public class OfflineActionRequest extends HttpJSONRequest {
    public static final String KEY_ACTION_LOG = "action_logs";

    public OfflineActionRequest(String actionLogStr) {
        super(1, "users/local_action", createExtraParams(actionLogStr));
    }

    private static Map<String, String> createExtraParams(String actionLogStr) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_ACTION_LOG, actionLogStr);
        return params;
    }

    /**
     * Each map value must be the text of a JSON object; HashMap key order is unspecified, so array
     * order is too. An empty map gives null rather than "[]". Any parse or cast failure also gives
     * null and drops entries already parsed.
     */
    public static String getActionLogString() {
        String actionLogStr = null;
        try {
            JSONArray jsonArray = new JSONArray();

            HashMap<String, ?> actionMap = ActionUtils.getActLogData();
            for (String key : actionMap.keySet()) {
                String actionJsonStr = (String) actionMap.get(key);
                JSONObject jsonObject = new JSONObject(actionJsonStr);
                jsonArray.put(jsonObject);
            }
            if (jsonArray.length() != 0) {
                actionLogStr = jsonArray.toString();
            }
        } catch (Exception e) {

        }

        return actionLogStr;
    }
}
