/*
 * Builds model objects from JSON using the opt getters. Missing string fields become "", missing
 * numbers take the defaults given, and a null JSONObject yields null.
 */
package com.sina.app.weiboheadline.utils;

import com.sina.app.weiboheadline.ui.model.Point;
import com.sina.app.weiboheadline.ui.model.SuggestedUser;

import org.json.JSONObject;

public class JsonModelParser {
    /**
     * Copies only screen_name. The result is declared as Object, though every non-null result is a
     * SuggestedUser.
     */
    public static Object parseSuggestedUser(JSONObject json) {
        if (json == null) return null;
        SuggestedUser suggestedUser = new SuggestedUser();
        suggestedUser.setScreen_name(json.optString("screen_name"));
        return suggestedUser;
    }

    /**
     * Expects a "user" object: optJSONObject returns null when it is missing, and the chained call
     * then throws. verified_type defaults to -1, while is_star and the action counts default to 0.
     */
    public static Point parsePoint(JSONObject json) {
        if (json == null) return null;
        Point point = new Point();
        point.articleId = json.optString("id");
        point.created_at = json.optLong("created_at");
        point.mid = json.optString("mid");
        point.object_id = json.optString("object_id");
        point.status = json.optString("status");
        point.text = json.optString("text");
        point.uid = json.optString("uid");
        point.updtime = json.optString("updtime");
        point.action_type = json.optInt("action_type", 0);
        point.action_user_count = json.optInt("action_user_count", 0);

        // user中的字段
        point.username = json.optJSONObject("user").optString("screen_name");
        point.profile_image_url = json.optJSONObject("user").optString("profile_image_url");
        point.verified_type = json.optJSONObject("user").optInt("verified_type", -1);
        point.is_star = json.optJSONObject("user").optInt("is_star", 0);

        // 其他字段
        point.w_id = json.optString("w_id");
        point.type = json.optInt("type");
        return point;
    }
}
