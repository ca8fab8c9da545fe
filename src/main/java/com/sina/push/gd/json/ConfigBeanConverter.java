/*
 * Converts a remote guard configuration to and from JSON. The top level holds a version string and
 * a fetch interval. Three nested objects sit under "a_c", "d_c" and "u_c", and are handed to
 * IntervalConfigConverter, StateConfigConverter and GdJsonConverter in that order. Decoding comes
 * in two variants, fromJsonObjectBasic and fromJsonObjectFull, which differ only in the
 * GdJsonConverter method that decodes "u_c"; the inherited fromJsonObject path uses the full
 * variant. Each nested part is optional: a missing or non-object entry leaves that part of the
 * result unset. The INSTANCE holds no per-instance state and is shared.
 */
package com.sina.push.gd.json;

import android.text.TextUtils;

import com.sina.push.gd.model.RemoteAccountConfig;
import com.sina.push.gd.model.RemoteDaemonConfig;
import com.sina.push.gd.model.RemoteGuardConfig;
import com.sina.push.gd.model.RemoteUnionConfig;
import com.sina.push.gd.util.PushLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigBeanConverter extends JsonConverter<RemoteGuardConfig> {

    private static final String logTag = PushLogger.getTag(ConfigBeanConverter.class);

    /**
     * Keys of the top-level JSON object. The encoder and both decoders share these names, so
     * renaming one changes the format in every direction at once.
     */
    private static final String versionKey = "version";
    private static final String intervalKey = "interval";
    private static final String acKey = "a_c";
    private static final String dcKey = "d_c";
    private static final String ucKey = "u_c";
    public static final ConfigBeanConverter INSTANCE = new ConfigBeanConverter();



    @Override
    public RemoteGuardConfig fromJsonObject(JSONObject jsonObject) {
        // fromJsonString and any other caller of fromJsonObject get the full decoder, not
        // fromJsonObjectBasic.
        return fromJsonObjectFull(jsonObject);
    }

    @Override
    public RemoteGuardConfig fromJsonArray(JSONArray jsonArray) {
        return decodeArray(jsonArray);
    }


    @Override
    public JSONObject toJsonObject(RemoteGuardConfig target) {
        return encodeObject(target);
    }

    @Override
    public JSONArray toJsonArray(RemoteGuardConfig target) {
        return encodeArray(target);
    }

    
    /**
     * Returns null for a null target, otherwise a JSONObject. If a put throws partway, the
     * exception is logged and the partly filled object is still returned rather than null.
     */
    public JSONObject encodeObject(RemoteGuardConfig target) {
        JSONObject object = null;
        if(null == target){
            PushLogger.error(logTag,"Invalid target in toJsonObject");
        }else{
            object = new JSONObject();
            try {

                PushLogger.debug(logTag,"toJsonObject target:"+target.toString());

                // putOpt skips null values, so a null version is simply absent from the output.
                object.putOpt(versionKey,target.getVersion());
                object.putOpt(intervalKey,target.getFetchInterval());

                RemoteAccountConfig o_ac = target.getAccountConfig();
                // A null result leaves "a_c" out of the output instead of writing an empty object;
                // IntervalConfigConverter gives one for a null account config. The two blocks
                // below follow the same rule.
                JSONObject o_ac_t = IntervalConfigConverter.INSTANCE.encodeObject(o_ac);
                if(null != o_ac_t){
                    object.putOpt(acKey, o_ac_t);
                }

                RemoteDaemonConfig o_dc = target.getDaemonConfig();
                JSONObject o_dc_t = StateConfigConverter.INSTANCE.encodeObject(o_dc);
                if(null != o_dc_t){
                    object.putOpt(dcKey, o_dc_t);
                }

                RemoteUnionConfig o_uc = target.getUnionConfig();
                JSONObject o_uc_t = GdJsonConverter.INSTANCE.encodeObject(o_uc);
                if(null != o_uc_t){
                    object.putOpt(ucKey, o_uc_t);
                }

            }catch (Exception e){
                PushLogger.errorWithThrowable(logTag,"Catch Exception when toJsonObject.",e);
            }

        }
        return object;
    }


    /**
     * Parses a string with the basic decoder and logs any error. It returns null for null or empty
     * input and for text that is not a JSON object, and unlike fromJsonString it has no JSONArray
     * fallback.
     */
    public RemoteGuardConfig fromStringBasic(String jsonString) {
        RemoteGuardConfig result = null;

        if (TextUtils.isEmpty(jsonString)) {
            PushLogger.error(logTag, "Invalid input json Stirng in fromStringBasic");
        } else {
            // 转化流程
            do {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    result = fromJsonObjectBasic(obj);
                } catch (Throwable e) {
                    PushLogger.errorWithThrowable(logTag, "Catch Exception when fromStringBasic.", e);
                }
            } while (false);
        }

        return result;
    }


    /**
     * Builds a config from the object's fields, leaving defaults where fields are missing. It
     * returns null only for a null object.
     */
    public RemoteGuardConfig fromJsonObjectBasic(JSONObject object) {
        RemoteGuardConfig target = null;
        if (null == object) {
            PushLogger.error(logTag,"Invalid jsonObject in fromJsonObjectBasic");
        } else {
            JSONObject o_t = null;
            target = new RemoteGuardConfig();
            // With "" as fallback, a missing key yields "", and the empty check then keeps
            // whatever version the new RemoteGuardConfig already holds.
            String version = object.optString(versionKey,"");

            if(!TextUtils.isEmpty(version)){
                target.setVersion(version);
            }
            // A missing or non-numeric "interval" becomes 3600. optLong coerces a numeric string,
            // so "600" becomes 600.
            target.setFetchInterval(object.optLong(intervalKey,3600L));

            // optJSONObject yields null when "a_c" is absent or not an object. decodeObject then
            // returns null and the account config stays unset.
            o_t = object.optJSONObject(acKey);
            RemoteAccountConfig o_ac = IntervalConfigConverter.INSTANCE.decodeObject(o_t);
            if(null != o_ac){
                target.setAccountConfig(o_ac);
            }

            o_t = object.optJSONObject(dcKey);
            RemoteDaemonConfig o_dc = StateConfigConverter.INSTANCE.decodeObject(o_t);
            if(null != o_dc){
                target.setDaemonConfig(o_dc);
            }
            o_t = object.optJSONObject(ucKey);
            // This is the only step that differs from fromJsonObjectFull: here the union config
            // goes through GdJsonConverter.fromJsonObjectBasic.
            RemoteUnionConfig o_uc = GdJsonConverter.INSTANCE.fromJsonObjectBasic(o_t);
            if(null != o_uc){
                target.setUnionConfig(o_uc);
            }

        }

        return target;
    }


    /**
     * Uses the same field mapping and defaults as fromJsonObjectBasic, except that the "u_c"
     * object is decoded by GdJsonConverter.fromJsonObject2.
     */
    public RemoteGuardConfig fromJsonObjectFull(JSONObject object) {
        RemoteGuardConfig target = null;
        if (null == object) {
            PushLogger.error(logTag,"Invalid jsonObject in fromJsonObject");
        } else {
            JSONObject o_t = null;
            target = new RemoteGuardConfig();
            String version = object.optString(versionKey,"");

            if(!TextUtils.isEmpty(version)){
                target.setVersion(version);
            }
            target.setFetchInterval(object.optLong(intervalKey,3600L));

            o_t = object.optJSONObject(acKey);
            RemoteAccountConfig o_ac = IntervalConfigConverter.INSTANCE.decodeObject(o_t);
            if(null != o_ac){
                target.setAccountConfig(o_ac);
            }

            o_t = object.optJSONObject(dcKey);
            RemoteDaemonConfig o_dc = StateConfigConverter.INSTANCE.decodeObject(o_t);
            if(null != o_dc){
                target.setDaemonConfig(o_dc);
            }
            o_t = object.optJSONObject(ucKey);
            RemoteUnionConfig o_uc = GdJsonConverter.INSTANCE.fromJsonObject2(o_t);
            if(null != o_uc){
                target.setUnionConfig(o_uc);
            }

        }

        return target;
    }

    public RemoteGuardConfig decodeArray(JSONArray jsonArray) {
        return null;
    }

    public JSONArray encodeArray(RemoteGuardConfig target) {
        JSONArray jsonArray = null;

        return jsonArray;
    }



}
