/*
 * Records user-action events in two ways: logAct keeps one JSON record per action name in the
 * "actlog" SharedPreferences file, while the logActWithSDK overloads send a flat key/value map to
 * WBAgent.onEvent. getExtraLog builds the pipe-separated "key:value" extra string that both paths
 * accept, and the Context overload of logActWithSDK splits it back into map entries. For a stored
 * record, initActLog builds the first event from the MODEL_LOG template and updateActLog appends
 * each later one, so every array field gains one entry per event. Device id, IP, getAppWM,
 * getAppFrom, time and user ids are read from application-wide values at the moment of each call.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.weibo.sdk.statistic.WBAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ActLogUtil {

    public static final String ACT_LOG_SP_NAME = "actlog";
    /**
     * Template for a new stored record. cnt starts at 0, and action and the scalar fields
     * (deviceid, wm, ver, from) are empty strings. Every other field is an empty array that
     * collects one value per logged event.
     */
    public static final String MODEL_LOG = "{\"cnt\":0,\"action\":\"\",\"data\":{\"pfid\":[],\"deviceid\":\"\",\"puicode\":[],\"uid\":[],\"wm\":\"\",\"time\":[],\"fid\":[],\"extra\":[],\"lcardid\":[],\"fcode\":[],\"oid\":[],\"ver\":\"\",\"ip\":[],\"from\":\"\",\"cardid\":[],\"uicode\":[]}}";

    /**
     * Builds the extra tag string from login state and card flags, each tag a "key:value" pair
     * joined by "|". For example, a logged-in user on a card with hot type 2, isLongWeibo true,
     * card type 7 and a null extra yields
     * "user:loggeduser|article:hotarticle|article2:longweibo|article2:tuiguang". The caller's
     * extra is appended as is, with no separator added, so it must start with "|" to stay
     * splittable; cardInfo must be non-null.
     */
    @Deprecated
    public static String getExtraLog(PageCardInfo cardInfo, String extra) {
        StringBuilder sBuilder = new StringBuilder();
        if (HeadlineApplication.isLogin) sBuilder.append("user:loggeduser");
        else sBuilder.append("user:nonloggeduser");
        // Only hot types 1, 2 and 5 add an article tag. Types 0, 3, 4 and 6, any other value, and
        // a missing smartViewCardInfo add nothing.
        switch (cardInfo.smartViewCardInfo != null ? cardInfo.smartViewCardInfo.mHotType : 0) { // 热度类型在卡片的外层SmartViewCardInfo上
            case 1:
                sBuilder.append("|article:jianarticle");
                break;
            case 2:
                sBuilder.append("|article:hotarticle");
                break;
            case 5:
                sBuilder.append("|article:localarticle");
                break;
            case 0:
            case 3:
            case 4:
            case 6:
            default:
                break;
        }

        if (cardInfo.isLongWeibo) sBuilder.append("|article2:longweibo");
        if (!TextUtils.isEmpty(extra)) sBuilder.append(extra);

        if (cardInfo.mCardType == 7 || cardInfo.mCardType == 6) { // 标记推广
            sBuilder.append("|article2:tuiguang");
        }

        // The reason tag needs both feed category id "0" and a non-empty reason. A null category
        // id simply fails the equals check.
        if ("0".equals(cardInfo.mFeedCateId) && !TextUtils.isEmpty(cardInfo.mReason)) {
            sBuilder.append("|article:reasonarticle");
        }

        return sBuilder.toString();
    }


    /**
     * Records one occurrence of the action in local storage, keyed by the action name, so each
     * action has its own accumulating record. initActLog and updateActLog take their ids in
     * different parameter orders, and the two calls below follow each signature, so every value
     * lands in its matching field.
     */
    @Deprecated
    public static void logAct(Context ctx, String action, String extra, String oid, String uicode, String pfid, String fid, String puicode) {
        SharedPreferences sPreferences = ctx.getSharedPreferences(ACT_LOG_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        // An empty result means no record exists yet for this action, so the template path is
        // taken.
        String oldLogData = sPreferences.getString(action, "");
        String newLogData = "";
        if (TextUtils.isEmpty(oldLogData)) {
            newLogData = initActLog(action, extra, oid, uicode, puicode, fid, pfid);
        } else {
            newLogData = updateActLog(oldLogData, action, extra, oid, uicode, pfid, fid, puicode);
        }

        editor.putString(action, newLogData);
        // commit writes synchronously on the calling thread, so the updated record is on disk
        // before the method returns.
        editor.commit();
    }

    /**
     * Creates the first record for act_key from MODEL_LOG. cnt becomes 1 and each array field
     * receives its first entry, so index 0 of every array describes this event. time is Unix
     * seconds as a string; for example, 12345678 ms becomes "12345".
     */
    @Deprecated
    public static String initActLog(String act_key, String extra, String oid, String uicode, String puicode, String fid, String pfid) {

        JSONObject logObject = null;
        try {
            logObject = new JSONObject(MODEL_LOG);
            logObject.put("cnt", 1);
            logObject.put("action", act_key);

            JSONObject dataObject = logObject.optJSONObject("data");

            JSONArray pfidArray = new JSONArray();
            pfidArray.put(pfid);
            dataObject.put("pfid", pfidArray);

            dataObject.put("deviceid", WbSdkManager.getAid());

            JSONArray puicodeArray = new JSONArray();
            puicodeArray.put(puicode);
            dataObject.put("puicode", puicodeArray);

            JSONArray ipArray = new JSONArray();
            ipArray.put(CommonUtils.getLocalIpAddress());
            dataObject.put("ip", ipArray);

            JSONArray uidArray = new JSONArray();
            uidArray.put(HeadlineApplication.IMEI);
            dataObject.put("uid", uidArray);


            dataObject.put("wm", CommonUtils.getAppWM());


            JSONArray timeArray = new JSONArray();
            String cur_time = System.currentTimeMillis() / 1000 + "";
            timeArray.put(cur_time);
            dataObject.put("time", timeArray);

            JSONArray fidArray = new JSONArray();
            fidArray.put(fid);
            dataObject.put("fid", fidArray);


            JSONArray extraArray = new JSONArray();
            extraArray.put(extra);
            dataObject.put("extra", extraArray);

            JSONArray lcardidArray = new JSONArray();
            lcardidArray.put("10039");
            dataObject.put("lcardid", lcardidArray);


            JSONArray fcodeArray = new JSONArray();
            // fcode holds the user id only while logged in. Otherwise an empty string keeps the
            // array the same length as the others.
            if (HeadlineApplication.isLogin) {
                fcodeArray.put(HeadlineApplication.mUid);
            } else fcodeArray.put("");
            dataObject.put("fcode", fcodeArray);


            JSONArray oidArray = new JSONArray();
            oidArray.put(oid);
            dataObject.put("oid", oidArray);


            dataObject.put("ver", "");
            dataObject.put("from", CommonUtils.getAppFrom());

            JSONArray cardidArray = new JSONArray();
            cardidArray.put("");
            dataObject.put("cardid", cardidArray);

            JSONArray uicodeArray = new JSONArray();
            uicodeArray.put(uicode);
            dataObject.put("uicode", uicodeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logObject.toString();

    }


    /**
     * Appends this event to an existing record. cnt goes up by one, each array gets one new value,
     * and the scalar fields are overwritten with current values. Because every array grows by
     * exactly one per call, entry i of each array still belongs to the same event. For example, a
     * record with cnt 1 and one entry per array ends with cnt 2 and two entries per array.
     */
    @Deprecated
    private static String updateActLog(String oldLogData, String act_key, String extra, String oid, String uicode, String pfid, String fid, String puicode) {
        JSONObject logObject = null;
        try {
            logObject = new JSONObject(oldLogData);
            // optInt returns 0 when cnt is absent, so such a record restarts its count at 1.
            int count = logObject.optInt("cnt") + 1;
            logObject.put("cnt", count);
            logObject.put("action", act_key);

            JSONObject dataObject = logObject.optJSONObject("data");

            JSONArray pfidArray = dataObject.optJSONArray("pfid");
            pfidArray.put(pfid);
            dataObject.put("pfid", pfidArray);

            dataObject.put("deviceid", WbSdkManager.getAid());

            JSONArray puicodeArray = dataObject.optJSONArray("puicode");
            puicodeArray.put(puicode);
            dataObject.put("puicode", puicodeArray);

            JSONArray uidArray = dataObject.optJSONArray("uid");
            uidArray.put(HeadlineApplication.IMEI);
            dataObject.put("uid", uidArray);


            dataObject.put("wm", CommonUtils.getAppWM());


            JSONArray timeArray = dataObject.optJSONArray("time");
            String cur_time = System.currentTimeMillis() / 1000 + "";
            timeArray.put(cur_time);
            dataObject.put("time", timeArray);


            JSONArray fidArray = dataObject.optJSONArray("fid");
            fidArray.put(fid);
            dataObject.put("fid", fidArray);


            JSONArray extraArray = dataObject.optJSONArray("extra");
            extraArray.put(extra);
            dataObject.put("extra", extraArray);


            JSONArray lcardidArray = dataObject.optJSONArray("lcardid");
            lcardidArray.put("10039");
            dataObject.put("lcardid", lcardidArray);


            JSONArray fcodeArray = dataObject.optJSONArray("fcode");
            if (HeadlineApplication.isLogin) {
                fcodeArray.put(HeadlineApplication.mUid);
            } else fcodeArray.put("");
            dataObject.put("fcode", fcodeArray);


            JSONArray oidArray = dataObject.optJSONArray("oid");
            oidArray.put(oid);
            dataObject.put("oid", oidArray);


            dataObject.put("ver", "");
            dataObject.put("from", CommonUtils.getAppFrom());

            JSONArray cardidArray = dataObject.optJSONArray("cardid");
            cardidArray.put("");
            dataObject.put("cardid", cardidArray);

            JSONArray uicodeArray = dataObject.optJSONArray("uicode");
            uicodeArray.put(uicode);
            dataObject.put("uicode", uicodeArray);

            JSONArray ipArray = dataObject.optJSONArray("ip");
            ipArray.put(CommonUtils.getLocalIpAddress());
            dataObject.put("ip", ipArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logObject.toString();
    }


    /**
     * Sends the event straight to WBAgent without storing it. Common fields go in first, then the
     * explicit ids, then pairs parsed from extra, so a later key replaces an earlier one of the
     * same name. extra is split on "|" and each piece on ":", and only pieces with exactly one
     * colon become entries. For example, "|user:loggeduser|article:hotarticle" gives user and
     * article, while the empty leading piece or a piece like "a:b:c" is dropped. extra must not be
     * null.
     */
    @Deprecated
    public static void logActWithSDK(Context ctx, String action, String extra, String oid, String uicode, String pfid, String fid, String puicode) {
        HashMap<String, String> kv = new HashMap<String, String>();
        putCommonKV(kv);
        kv.put("oid", oid);
        kv.put("uicode", uicode);
        kv.put("pfid", pfid);
        kv.put("fid", fid);
        kv.put("puicode", puicode);
        String[] extras = extra.split("\\|");
        for (String s : extras) {
            String[] skv = s.split(":");
            if (skv.length == 2) {
                kv.put(skv[0], skv[1]);
            }
        }
        WBAgent.onEvent(ctx, action, kv);
    }
    /**
     * Works like the Context version but takes extras as a ready map and reports through the
     * application context. The map is merged last, so its keys override both common fields and
     * ids. kvExtra must not be null, since putAll dereferences it.
     */
    @Deprecated
    public static void logActWithSDK(String action, HashMap<String, String> kvExtra, String oid, String uicode, String pfid, String fid, String puicode) {
        HashMap<String, String> kv = new HashMap<String, String>();
        putCommonKV(kv);
        kv.put("oid", oid);
        kv.put("uicode", uicode);
        kv.put("pfid", pfid);
        kv.put("fid", fid);
        kv.put("puicode", puicode);
        kv.putAll(kvExtra);
        WBAgent.onEvent(HeadlineApplication.getApplication(), action, kv);
    }
    /**
     * Sends only the common fields plus kvExtra, and kvExtra wins on any key clash.
     */
    @Deprecated
    public static void logActWithSDK(String action, HashMap<String, String> kvExtra) {
        HashMap<String, String> kv = new HashMap<String, String>();
        putCommonKV(kv);
        kv.putAll(kvExtra);
        WBAgent.onEvent(HeadlineApplication.getApplication(), action, kv);
    }
    /**
     * Fills the fields shared by every SDK event. Unlike the stored record, fcode is set to mUid
     * whether or not the user is logged in. time is Unix seconds as a string.
     */
    @Deprecated
    public static void putCommonKV(HashMap<String, String> kv) {
        kv.put("fcode", HeadlineApplication.mUid);
        kv.put("ip", CommonUtils.getLocalIpAddress());
        kv.put("deviceid", WbSdkManager.getAid());
        kv.put("wm", CommonUtils.getAppWM());
        kv.put("time", System.currentTimeMillis() / 1000 + "");
        kv.put("lcardid", "10039");
        kv.put("ver", "");
        kv.put("from", CommonUtils.getAppFrom());
        kv.put("cardid", "");
        kv.put("uid", HeadlineApplication.IMEI);
    }

}
