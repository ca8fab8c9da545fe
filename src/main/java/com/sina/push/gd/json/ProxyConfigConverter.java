/*
 * Converts AccountUserData to and from a JSON object with a boolean "is_on" and a string
 * "proxy_service". The on flag defaults to false, and the service is set only when it is present
 * and non-empty.
 */
package com.sina.push.gd.json;

import android.text.TextUtils;

import com.sina.push.gd.model.AccountUserData;
import com.sina.push.gd.util.PushLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProxyConfigConverter extends JsonConverter<AccountUserData> {

    private static final String logTag = PushLogger.getTag(ProxyConfigConverter.class);

    private static final String onKey = "is_on";
    private static final String proxyKey = "proxy_service";
    public static final ProxyConfigConverter INSTANCE = new ProxyConfigConverter();


    @Override
    public AccountUserData fromJsonObject(JSONObject jsonObject) {
        return decodeObject(jsonObject);
    }

    @Override
    public AccountUserData fromJsonArray(JSONArray jsonArray) {
        return decodeArray(jsonArray);
    }


    @Override
    public JSONObject toJsonObject(AccountUserData target) {
        return encodeObject(target);
    }

    @Override
    public JSONArray toJsonArray(AccountUserData target) {
        return encodeArray(target);
    }

    
    /**
     * Returns null only for a null target. A put that throws is logged and the partial object is
     * returned.
     */
    public JSONObject encodeObject(AccountUserData target) {
        JSONObject object = null;
        if(null == target){
            PushLogger.error(logTag,"Invalid target in toJsonObject");
        }else{
            object = new JSONObject();
            try {

                PushLogger.debug(logTag,"toJsonObject target:"+target.toString());

                object.putOpt(onKey,target.isOn());
                object.putOpt(proxyKey,target.getProxyService());

            }catch (Exception e){
                PushLogger.errorWithThrowable(logTag,"Catch Exception when toJsonObject.",e);
            }

        }
        return object;
    }


    public AccountUserData decodeObject(JSONObject object) {
        AccountUserData target = null;
        if (null == object) {
            PushLogger.error(logTag,"Invalid jsonObject in fromJsonObject");
        } else {
            target = new AccountUserData();
            // optBoolean returns false for a missing key and also accepts the strings "true" and
            // "false" in any case, so {"is_on":"TRUE"} decodes as on.
            target.setOn(object.optBoolean(onKey,false));
            // An empty or missing service leaves the bean's own default instead of storing "".
            String proxy = object.optString(proxyKey,"");
            if(!TextUtils.isEmpty(proxy)){
                target.setProxyService(proxy);
            }

        }

        return target;
    }


    public AccountUserData decodeArray(JSONArray jsonArray) {
        return null;
    }

    public JSONArray encodeArray(AccountUserData target) {
        JSONArray jsonArray = null;

        return jsonArray;
    }

}
