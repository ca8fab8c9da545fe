/*
 * Static helpers that turn request parameters into JSON and reshape the article JSON passed to the
 * H5 page. updateH5Frame rewrites the "data" object of an article reply with client settings such
 * as share switches and font size. getRefreshArticleContent picks out only the activity and
 * related-article arrays for a later refresh. Each method catches and logs errors raised while
 * building JSON instead of passing them on.
 */
package com.sina.app.weiboheadline.article.util;

import android.content.Context;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.wxapi.WXEntryActivity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final String TAG = "JsonUtil";
    private static final String JSONOBJ_DATA = "data";

    private static final String ACTIVITIES_ARRAY = "vip_activities";
    private static final String ACTIVITIES = "activities";
    private static final String RELATED_ACTIVITIES = "related_articles";
    private static final String HAS_IMAGE = "hasImage";
    private static final String SHARE_QQ_SWITCH = "shareQQSwitch";
    private static final String SHARE_WX_SWITCH = "shareWeixinSwitch";
    private static final String FONTSIZE = "fontSize";

    /**
     * Copies each entry as a string value; a null value leaves that key out. If put throws a
     * JSONException, the loop stops and the entries added so far are returned.
     */
    public static JSONObject mapToJson(Map<String, String> params) {

        JSONObject jsonObject = new JSONObject();
        Iterator it = params.entrySet().iterator();
        try {
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            LogPrinter.logError(TAG, e.toString());
        }

        return jsonObject;
    }

    /**
     * Returns "{}" when the text does not parse. When vip_activities is non-empty, activities is
     * replaced with an empty array. If the reply has no data object, the first put throws, the
     * error is logged and the unmodified reply comes back as text.
     */
    public static String updateH5Frame(Context context, String articleparams) {

        JSONObject jsonObject = null;
        try{
            jsonObject = new JSONObject(articleparams);
            JSONObject data = jsonObject.optJSONObject(JSONOBJ_DATA);
            if (null != data) {
                JSONArray activities = data.optJSONArray(ACTIVITIES_ARRAY);
                if (activities != null && activities.length() > 0) {
                    data.put(ACTIVITIES, new JSONArray());
                }
            }
            data.put(HAS_IMAGE, true);
            // The share switches follow which apps are installed on the device, so the page can
            // tell which share targets to offer.
            if (WXEntryActivity.getWXInstance(context).isWXAppInstalled()) {
                data.put(SHARE_WX_SWITCH, true);
            } else {
                data.put(SHARE_WX_SWITCH, false);
            }
            if (AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                data.put(SHARE_QQ_SWITCH, true);
            } else {
                data.put(SHARE_QQ_SWITCH, false);
            }
            // Only the settings 16, 18, 20 and 22 map to a fontSize label; for example, 18 becomes
            // "middle". Any other size leaves fontSize as it was in the reply.
            int size = SettingsUtils.getFontSize(context);
            switch (size) {
                case 16:
                    data.put(FONTSIZE, "small");
                    break;
                case 18:
                    data.put(FONTSIZE, "middle");
                    break;
                case 20:
                    data.put(FONTSIZE, "big");
                    break;
                case 22:
                    data.put(FONTSIZE, "super");
                    break;
            }

            // data is the same object already held inside jsonObject, so this put stores it again
            // rather than changing anything.
            jsonObject.put(JSONOBJ_DATA, data);
        }catch (Exception error){
            LogPrinter.logError(TAG, error.toString());
        }

        return jsonObject != null ? jsonObject.toString() : "{}";
    }

    /**
     * 分离正文加载后执行的JSON， 只取出和html本体关系不大的
     */
    public static String getRefreshArticleContent(String articleparams) {

        JSONObject jsonObject = null;
        // result starts empty, so a parse failure or a missing data object returns "{}".
        JSONObject result = new JSONObject();
        try{
            jsonObject = new JSONObject(articleparams);
            JSONObject data = jsonObject.optJSONObject(JSONOBJ_DATA);
            if (null != data) {

                JSONArray activities = data.optJSONArray(ACTIVITIES_ARRAY);
                JSONArray related = data.optJSONArray(RELATED_ACTIVITIES);
                // vip_activities wins when non-empty; otherwise activities is copied, or an empty
                // array is put, so exactly one of the two keys is present. For example, an empty
                // vip_activities and a two-item activities give a result holding only activities.
                if (activities != null && activities.length() > 0) {
                    result.put(ACTIVITIES_ARRAY, activities);
                } else {
                    JSONArray activities_2 = data.optJSONArray(ACTIVITIES);
                    if (activities_2 != null && activities_2.length() > 0) {
                        result.put(ACTIVITIES, activities_2);
                    } else {
                        result.put(ACTIVITIES, new JSONArray());
                    }
                }
                // related_articles is always present in the output, empty when the reply lacks it
                // or it has no items.
                if (related != null && related.length() > 0) {
                    result.put(RELATED_ACTIVITIES, related);
                } else {
                    result.put(RELATED_ACTIVITIES, new JSONArray());
                }

                result.put(HAS_IMAGE, true);
            }
        }catch (Exception error){
            LogPrinter.logError(TAG, error.toString());
        }

        return result.toString();
    }
}
