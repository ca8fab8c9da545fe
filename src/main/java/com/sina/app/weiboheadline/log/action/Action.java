/*
 * Base for analytics records. Each subclass constructor sets an action code plus page and object
 * fields on top of the defaults filled in here. Callers then either accumulate the record in the
 * actlog SharedPreferences with saveActionLog, or send it straight away through WBAgent with
 * saveSDKActionLog. saveActionLog keeps one JSON string per action code, counting saves and
 * appending each field to parallel arrays. saveSDKActionLog reads a fixed list of fields by
 * reflection and splits extra into key/value pairs. Any setter a subclass offers must run before
 * either save, since both read the fields at call time.
 */
package com.sina.app.weiboheadline.log.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.weibo.sdk.statistic.WBAgent;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户可能执行的state log
 */
public abstract class Action {

    private static final String TAG = "Action";

    /**
     * 页面上行为的唯一标识
     */
    protected String action;
    protected String actionMeaning;
    protected String actionName;
    /**
     * 通过该属性标识行为源于哪一个界面
     */
    protected String uicode;
    /**
     * 跟uicode含义差不多，也是界面标识，用来描述行为的直接入口
     */
    protected String puicode;
    /**
     * 具体的数据标识
     */
    protected String oid;
    protected String pfid;
    protected String fid;
    protected String from;
    /**
     * 渠道号
     */
    protected String wm;
    protected String fcode;
    /**
     * 设备标识
     */
    protected String deviceid;
    /**
     * ip
     */
    protected String ip;
    protected String cardid;
    protected String lcardid;

    protected String ver;

    /**
     * 标识用户的身份
     */
    protected String uid = BaseConfig.uid;

    /**
     * 扩展数据
     */
    protected String extra;
    /**
     * 时间，单位秒
     */
    protected String time = String.valueOf(System.currentTimeMillis() / 1000);

    /**
     * Field initializers have already run, so uid and time are captured when the object is built,
     * not when it is saved. Subclass constructors that omit super() still run this one implicitly.
     */
    protected Action() {

        //渠道号
        if (BaseConfig.hasFcode()) {
            // fcode is empty rather than null when BaseConfig has none.
            fcode = BaseConfig.fcode;
        } else {
            fcode = "";
        }
        from = AppInfoUtils.getFromChannel();

        //安装渠道号
        wm = AppInfoUtils.getDeviceId();
        //设备的唯一id
        deviceid = WbSdkManager.getAid();

        ip = CommonUtils.getLocalIpAddress();
        lcardid = "10039";
        ver = "";
        cardid = "";
    }

    /**
     * Appends a key:value segment with | as separator, the form saveSDKActionLog splits. For
     * example, "video:1" plus "fullscreen:vertical" gives "video:1|fullscreen:vertical". A null or
     * empty extra is replaced outright, so no leading separator appears.
     */
    protected void addInnerExtra(String tempExtra) {
        if (TextUtils.isEmpty(extra)) {
            extra = tempExtra;
        } else {
            extra = extra + "|" + tempExtra;
        }
    }



    /**
     * True for every action unless a subclass overrides it.
     */
    public boolean isKPIAction() {
        return true;
    }

    public void saveActionLog(Context context) {
        saveActionLog(context, false);
    }

    public void saveActionLog(Context context, boolean commitImmediate) {
        SharedPreferences pref = context.getSharedPreferences("actlog", Context.MODE_PRIVATE);
        String oldValue = pref.getString(action, "");
        // On any failure getActionLog returns an empty string, and that is still written. The
        // key's history is then replaced and the next save starts a fresh record.
        String newValue = getActionLog(oldValue);
        LogPrinter.logInfo(TAG, "记录打码：oldActionLog:" + oldValue + "\n" + "newActionLog:" + newValue + "\n\n\n");

        SharedPreferences.Editor mEditor = pref.edit();
        mEditor.putString(action, newValue);
        // commit writes to disk before returning; apply updates memory at once and writes in the
        // background.
        if (commitImmediate) {
            mEditor.commit();
        } else {
            mEditor.apply();
        }
    }

    /**
     * 将打码字段和extra中的键值对收集到map中，通过统计SDK上报
     */
    public void saveSDKActionLog(Context context) {
        // For a class extending Action directly this is Action, where every listed field is
        // declared.
        Class<?> cls = getClass().getSuperclass();
        HashMap<String, String> json = new HashMap<>();
        // A failed lookup is logged and stops filling the map, but the event is still sent with
        // the keys already added.
        try {
            putValueToMap(json, cls, "fcode");
            putValueToMap(json, cls, "ip");
            putValueToMap(json, cls, "deviceid");
            putValueToMap(json, cls, "wm");
            putValueToMap(json, cls, "time");
            putValueToMap(json, cls, "lcardid");
            putValueToMap(json, cls, "ver");
            putValueToMap(json, cls, "from");
            putValueToMap(json, cls, "cardid");
            putValueToMap(json, cls, "uid");
            putValueToMap(json, cls, "oid");
            putValueToMap(json, cls, "uicode");
            putValueToMap(json, cls, "pfid");
            putValueToMap(json, cls, "fid");
            putValueToMap(json, cls, "puicode");
            // Only segments with exactly two parts are kept. "video:-1|fullscreen:vertical" adds
            // video=-1 and fullscreen=vertical, while "a:b:c" or a bare "x" is dropped. Extra
            // pairs are put after the fields, so a key such as uid replaces the field value.
            if (!TextUtils.isEmpty(extra)) {
                String[] extraArr = extra.split("\\|");
                for (String s : extraArr) {
                    String[] kv = s.split(":");
                    if (kv.length == 2) {
                        json.put(kv[0], kv[1]);
                    }
                }
            }
        } catch (Exception e) {
            LogPrinter.logDebug(TAG, "添加到map异常", e);
        }
        WBAgent.onEvent(context, action, json);
    }

    /**
     * Empty names are skipped, and a null field becomes an empty string. The cast expects a String
     * field.
     */
    private void putValueToMap(HashMap<String, String> json, Class<?> cls, String filedName)
            throws IllegalAccessException, NoSuchFieldException {
        if (!TextUtils.isEmpty(filedName)) {
            Field field = cls.getDeclaredField(filedName);
            String value = field.get(this) == null ? "" : (String) field.get(this);
            json.put(field.getName(), value);
        }
    }

    public String getUicode() {
        return uicode;
    }

    public String getPuicode() {
        return puicode;
    }

    /**
     * An empty stored value means the first save. That save gives cnt 1 and one-element arrays. A
     * second save reads this back, sets cnt 2 and appends, so index i across all arrays is the
     * i-th save.
     */
    private String getActionLog(String oldValue) {
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(oldValue)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(oldValue);
            }
            // optInt gives 0 when cnt is missing, so the first save stores 1.
            int count = jsonObject.optInt("cnt");
            jsonObject.put("cnt", count + 1);
            jsonObject.put("action", action);
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // These four values are written only when the data block is first created; later saves
            // keep the first values.
            if (dataJson == null) {
                dataJson = new JSONObject();
                dataJson.put("deviceid", deviceid);
                dataJson.put("wm", wm);
                dataJson.put("from", from);
                dataJson.put("ver", ver);
            }
            addValueToArray(dataJson, "pfid", pfid);
            addValueToArray(dataJson, "puicode", puicode);
            addValueToArray(dataJson, "uid", uid);
            addValueToArray(dataJson, "time", time);
            addValueToArray(dataJson, "fid", fid);
            addValueToArray(dataJson, "extra", extra);
            addValueToArray(dataJson, "lcardid", lcardid);
            addValueToArray(dataJson, "fcode", fcode);
            addValueToArray(dataJson, "oid", oid);
            addValueToArray(dataJson, "ip", ip);
            addValueToArray(dataJson, "cardid", cardid);
            addValueToArray(dataJson, "uicode", uicode);

            jsonObject.put("data", dataJson);

            return jsonObject.toString();
        } catch (Exception e) {
            LogPrinter.logDebug(TAG, "生成打码字符串异常", e);
        }

        return "";
    }

    private Object getFiledValue(Class<?> cls, String filedName)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = cls.getDeclaredField(filedName);
        return field.get(this);
    }

    /**
     * Creates the array on first use. Null is stored as empty, so each save adds exactly one entry
     * per key and the arrays stay aligned.
     */
    private void addValueToArray(JSONObject jsonObject, String KEY, String value)
            throws JSONException {
        if (value == null) {
            value = "";
        }
        JSONArray JsonArray = jsonObject.optJSONArray(KEY);
        if (JsonArray == null) {
            JsonArray = new JSONArray();
        }
        JsonArray.put(value);
        jsonObject.put(KEY, JsonArray);
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "Action{" +
                ", action='" + action + '\'' +
                ", oid='" + oid + '\'' +
                ", uicode='" + uicode + '\'' +
                ", pfid='" + pfid + '\'' +
                ", puicode='" + puicode + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

}
