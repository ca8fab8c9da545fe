/*
 * Entry points for recording and reporting user actions. KPI actions are persisted through the
 * action's own saveActionLog, and actions that implement LuicodeSource are also sent to Answers
 * through AnswersLogger. Stored logs live in the "actlog" SharedPreferences file. As
 * clearActLog(String) reads it, each key holds a JSON object with a "cnt" counter and a "data"
 * object of arrays. getActLogData reads the raw map, uploadLocalActionLog hands off to
 * OfflineActionManager, and clearActLog(String) trims entries by the counts that were uploaded.
 * getExtraLog builds the pipe-separated key:value string that AnswersLogger.parseActionString
 * splits.
 */
package com.sina.app.weiboheadline.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.action.Action;
import com.sina.app.weiboheadline.manager.OfflineActionManager;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.common.bootstrap.AppGlobals;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地action日志工具
 */
public class ActionUtils {

    public final static String ACT_LOG_SP_NAME = "actlog";
    private static final String TAG = "LocalActionUtils";

    /**
     * 保存Action
     */
    public static void saveAction(@NonNull Action action) {
        // The two checks are independent. A non-KPI action is not persisted but can still reach
        // Answers, and a KPI action that implements LuicodeSource goes to both.
        if (action.isKPIAction()) {
            saveAction(action, false);
        }
        if (action instanceof LuicodeSource) {  //实现了LuicodeSource接口的action同时发送到Answers
            AnswersLogger.sendActionLog(((LuicodeSource) action).getLuicode(), action.getUicode(), action.getPuicode(), action.getExtra());
        }
    }

    /**
     * 保存Action,支持强制保存
     */
    public static void saveAction(@NonNull Action action, boolean forceSave) {
        // forceSave is only passed through; how it is honoured is decided inside
        // Action.saveActionLog.
        action.saveActionLog(AppGlobals.getContext(), forceSave);
        LogPrinter.logError("action", action.toString());
    }


    /**
     * 通过统计SDK上报Action
     */
    public static void saveSDKAction(@NonNull Action action) {
        action.saveSDKActionLog(AppGlobals.getContext());
    }

    /**
     * 读取本地的Action日志
     */
    public static HashMap<String, ?> getActLogData() {
        SharedPreferences preferences = AppGlobals.getContext().getSharedPreferences(ACT_LOG_SP_NAME, Context.MODE_PRIVATE);
        HashMap<String, ?> maps = (HashMap<String, ?>) preferences.getAll();
        return maps;
    }


    /**
     * 清除本地Action数据
     */
    public static void clearActLog() {
        SharedPreferences preferences = AppGlobals.getContext().getSharedPreferences(ACT_LOG_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the caller does not block.
        editor.apply();
    }

    /**
     * 清除已上传的本地Action数据：每条去掉上传时的cnt次记录，上传期间新记下的留到下次上传
     */
    public static void clearActLog(String sentLogStr) {
        SharedPreferences preferences = AppGlobals.getContext().getSharedPreferences(ACT_LOG_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            // sentLogStr must be a JSON array of objects, each with "action" (the preference key)
            // and "cnt" (how many records of that key were uploaded).
            JSONArray sentArray = new JSONArray(sentLogStr);
            for (int i = 0; i < sentArray.length(); i++) {
                String key = sentArray.getJSONObject(i).getString("action");
                int sentCount = sentArray.getJSONObject(i).getInt("cnt");
                JSONObject current = new JSONObject(preferences.getString(key, "{}"));
                int count = current.optInt("cnt");
                // If no more records were saved than were sent, the whole entry is dropped. A
                // missing key reads as "{}" with cnt 0, so it is removed as well.
                if (count <= sentCount) {
                    editor.remove(key);
                    continue;
                }
                // Each save appends one value to every array, so the first sentCount were sent.
                current.put("cnt", count - sentCount);
                JSONObject data = current.getJSONObject("data");
                for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Values in data that are not arrays are left unchanged.
                    JSONArray values = data.optJSONArray(name);
                    if (values != null) {
                        JSONArray rest = new JSONArray();
                        // For example, with cnt 5 and sentCount 3, the array [a,b,c,d,e] becomes
                        // [d,e] and cnt becomes 2.
                        for (int j = sentCount; j < values.length(); j++) {
                            rest.put(values.get(j));
                        }
                        data.put(name, rest);
                    }
                }
                editor.putString(key, current.toString());
            }
        } catch (Exception e) {

        }
        // This runs even after an exception, so entries processed before a parse failure keep
        // their edits.
        editor.apply();
    }

    /**
     * 上传本地action日志
     */
    public static void uploadLocalActionLog() {
        OfflineActionManager.getInstance().upload();
    }

    public static String getExtraLog(@NonNull PageCardInfo item) {
        return getExtraLog(item, "");
    }

    /**
     * 获取流卡片点击日志所需要的extra参数
     */
    public static String getExtraLog(@NonNull PageCardInfo item, String micro) {
        // For a logged-in user, mark type 2, a long weibo and micro "a:b", the result is
        // "user:loggeduser|operation:jianarticle|body:longweibo|a:b".
        StringBuilder extra = new StringBuilder();
        if (BaseConfig.isLoggedIn()) {
            extra.append("user:loggeduser");
        } else {
            extra.append("user:nonloggeduser");
        }
        // item.mMarks must be non-null. Mark types other than 1 to 4 add no operation segment.
        switch (item.mMarks.getType()) {
            case 1:
                extra.append("|operation:hotarticle");
                break;
            case 2:
                extra.append("|operation:jianarticle");
                break;
            case 3:
                extra.append("|operation:localarticle");
                break;
            case 4:
                extra.append("|operation:interest");
                break;
        }
        if (item.isLongWeibo) {         //长微博文章
            extra.append("|body:longweibo");
        }
        if(!TextUtils.isEmpty(micro)){
            // micro is appended as it is, so it must itself be in key:value form for
            // parseActionString to pick it up.
            extra.append("|"+micro);
        }
        if(item.mCardType == AceModel.CARD_ADS_BANNER || item.mCardType == AceModel.CARD_ADS_APP) {
            extra.append("|body:shangyehua");
        }
        if(item.mCardType == AceModel.CARD_ARTICLE_TOP_B_PIC) {
            extra.append("|article2:focuspicture");
        }
        if(item.getSmartViewCardInfo() != null && item.getSmartViewCardInfo().mGroupCardType == SmartViewCardInfo.GROUP_MAIN_FEED){
            extra.append("|other:groupcard");
        }
        // dynamic:2 wins over dynamic:1; a non-empty pointList only counts when mFamous is null.
        if (item.mFamous != null){
            extra.append("|dynamic:2");
        }else {
            if (item.pointList != null && item.pointList.size() > 0){
                extra.append("|dynamic:1");
            }
        }
        return extra.toString();
    }

}
