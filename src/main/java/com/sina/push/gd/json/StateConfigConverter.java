/*
 * Converts the daemon state config, whose only field is an integer "state", to and from JSON;
 * ConfigBeanConverter uses the shared INSTANCE for its "d_c" entry. A null config encodes to null,
 * which keeps "d_c" out of the parent, and a missing state decodes as 1.
 */
package com.sina.push.gd.json;

import com.sina.push.gd.model.RemoteDaemonConfig;
import com.sina.push.gd.util.PushLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateConfigConverter extends JsonConverter<RemoteDaemonConfig> {

    private static final String logTag = PushLogger.getTag(StateConfigConverter.class);

    private static final String stateKey = "state";
    public static final StateConfigConverter INSTANCE = new StateConfigConverter();


    @Override
    public RemoteDaemonConfig fromJsonObject(JSONObject jsonObject) {
        return decodeObject(jsonObject);
    }

    @Override
    public RemoteDaemonConfig fromJsonArray(JSONArray jsonArray) {
        return decodeArray(jsonArray);
    }


    @Override
    public JSONObject toJsonObject(RemoteDaemonConfig target) {
        return encodeObject(target);
    }

    @Override
    public JSONArray toJsonArray(RemoteDaemonConfig target) {
        return encodeArray(target);
    }

    
    /**
     * Returns null for a null config. A put that throws is logged and the still-empty object is
     * returned.
     */
    public JSONObject encodeObject(RemoteDaemonConfig target) {
        JSONObject object = null;
        if(null == target){
            PushLogger.error(logTag,"Invalid target in toJsonObject");
        }else{
            object = new JSONObject();
            try {

                PushLogger.debug(logTag,"toJsonObject target:"+target.toString());

                object.putOpt(stateKey,target.getState());

            }catch (Exception e){
                PushLogger.errorWithThrowable(logTag,"Catch Exception when toJsonObject.",e);
            }

        }
        return object;
    }


    /**
     * Returns null only for a null object. A missing or non-numeric "state" becomes 1, so {}
     * yields state 1.
     */
    public RemoteDaemonConfig decodeObject(JSONObject object) {
        RemoteDaemonConfig target = null;
        if (null == object) {
            PushLogger.error(logTag,"Invalid jsonObject in fromJsonObject");
        } else {
            target = new RemoteDaemonConfig();
            target.setState(object.optInt(stateKey,1));

        }

        return target;
    }
    
    public RemoteDaemonConfig decodeArray(JSONArray jsonArray) {
        return null;
    }

    public JSONArray encodeArray(RemoteDaemonConfig target) {
        JSONArray jsonArray = null;

        return jsonArray;
    }

}
