/*
 * Converts a FilterBean to and from a JSON object with a string "key", an integer "priority" and a
 * long "expire_time". Decoding fills in defaults for missing numbers and leaves the key unset when
 * it is missing or empty. Encoding drops null values through putOpt.
 */
package com.sina.push.gd.json;

import android.text.TextUtils;

import com.sina.push.gd.model.FilterBean;
import com.sina.push.gd.util.PushLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyPriorityConverter extends JsonConverter<FilterBean> {

    private static final String logTag = PushLogger.getTag(KeyPriorityConverter.class);

    private static final String keyKey = "key";
    private static final String priorityKey = "priority";
    private static final String expireKey = "expire_time";
    public static final KeyPriorityConverter INSTANCE = new KeyPriorityConverter();


    @Override
    public FilterBean fromJsonObject(JSONObject jsonObject) {
        return decodeObject(jsonObject);
    }

    @Override
    public FilterBean fromJsonArray(JSONArray jsonArray) {
        return decodeArray(jsonArray);
    }


    @Override
    public JSONObject toJsonObject(FilterBean target) {
        return encodeObject(target);
    }

    @Override
    public JSONArray toJsonArray(FilterBean target) {
        return encodeArray(target);
    }

    
    /**
     * Returns null for a null bean. Otherwise it writes the three fields; a put that throws is
     * logged and the partial object is returned.
     */
    public JSONObject encodeObject(FilterBean target) {
        JSONObject object = null;
        if(null == target){
            PushLogger.error(logTag,"Invalid target in toJsonObject");
        }else{
            object = new JSONObject();
            try {

                PushLogger.debug(logTag,"toJsonObject target:"+target.toString());

                object.putOpt(keyKey,target.getKey());
                object.putOpt(priorityKey,target.getPriority());
                object.putOpt(expireKey,target.getExpireTime());

            }catch (Exception e){
                PushLogger.errorWithThrowable(logTag,"Catch Exception when toJsonObject.",e);
            }

        }
        return object;
    }


    public FilterBean decodeObject(JSONObject object) {
        FilterBean target = null;
        if (null == object) {
            PushLogger.error(logTag,"Invalid jsonObject in fromJsonObject");
        } else {
            target = new FilterBean();
            // optString gives "" for a missing key, and the check turns that into no call to
            // setKey.
            String key = object.optString(keyKey);
            if(!TextUtils.isEmpty(key)){
                target.setKey(key);
            }
            target.setPriority(object.optInt(priorityKey,0));
            // A missing or non-numeric "expire_time" becomes 3600, and "priority" becomes 0.
            // Example: {"key":"k"} decodes to key "k", priority 0, expire time 3600.
            target.setExpireTime(object.optLong(expireKey,3600L));

        }

        return target;
    }


    public FilterBean decodeArray(JSONArray jsonArray) {
        return null;
    }

    public JSONArray encodeArray(FilterBean target) {
        JSONArray jsonArray = null;

        return jsonArray;
    }

}
