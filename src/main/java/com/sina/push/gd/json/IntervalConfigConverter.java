/*
 * Converts the account-level interval config, a JSON object with an integer "state" and a long
 * "interval". Either field decodes to 1 or 3600 respectively when missing. ConfigBeanConverter
 * uses the shared INSTANCE for its "a_c" entry, and the null result for a null config is what
 * keeps that key out of the parent object.
 */
package com.sina.push.gd.json;

import com.sina.push.gd.model.RemoteAccountConfig;
import com.sina.push.gd.util.PushLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntervalConfigConverter extends JsonConverter<RemoteAccountConfig> {

    private static final String logTag = PushLogger.getTag(IntervalConfigConverter.class);

    private static final String stateKey = "state";
    private static final String intervalKey = "interval";
    public static final IntervalConfigConverter INSTANCE = new IntervalConfigConverter();


    @Override
    public RemoteAccountConfig fromJsonObject(JSONObject jsonObject) {
        return decodeObject(jsonObject);
    }

    @Override
    public RemoteAccountConfig fromJsonArray(JSONArray jsonArray) {
        return decodeArray(jsonArray);
    }


    @Override
    public JSONObject toJsonObject(RemoteAccountConfig target) {
        return encodeObject(target);
    }

    @Override
    public JSONArray toJsonArray(RemoteAccountConfig target) {
        return encodeArray(target);
    }

    
    /**
     * Returns null for a null config. Otherwise it writes both fields, logging and returning the
     * partial object if a put throws.
     */
    public JSONObject encodeObject(RemoteAccountConfig target) {
        JSONObject object = null;
        if(null == target){
            PushLogger.error(logTag,"Invalid target in toJsonObject");
        }else{
            object = new JSONObject();
            try {

                PushLogger.debug(logTag,"toJsonObject target:"+target.toString());

                object.putOpt(stateKey,target.getState());
                object.putOpt(intervalKey,target.getInterval());

            }catch (Exception e){
                PushLogger.errorWithThrowable(logTag,"Catch Exception when toJsonObject.",e);
            }

        }
        return object;
    }


    /**
     * Returns null only for a null object. A missing or non-numeric "state" becomes 1 and
     * "interval" becomes 3600, so {} decodes to state 1, interval 3600.
     */
    public RemoteAccountConfig decodeObject(JSONObject object) {
        RemoteAccountConfig target = null;
        if (null == object) {
            PushLogger.error(logTag,"Invalid jsonObject in fromJsonObject");
        } else {
            target = new RemoteAccountConfig();
            target.setState(object.optInt(stateKey,1));
            target.setInterval(object.optLong(intervalKey,3600L));

        }

        return target;
    }


    public RemoteAccountConfig decodeArray(JSONArray jsonArray) {
        return null;
    }

    public JSONArray encodeArray(RemoteAccountConfig target) {
        JSONArray jsonArray = null;

        return jsonArray;
    }

}
