/*
 * Maps a UnionBean to and from a flat JSON object holding flag, priority, component, action,
 * "cp_uri", package name and a nested "extra" object. Two static helpers copy the bean's extra
 * object into Android containers: toContentValues into ContentValues and toBundle into a Bundle.
 * Both keep only String, Integer, Boolean, Float and Long values. decodeObject sets only the
 * string fields that are present and non-empty, so absent strings leave the bean's own defaults in
 * place.
 */
package com.sina.push.gd.json;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.push.gd.model.UnionBean;
import com.sina.push.gd.util.PushLogger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentBeanConverter extends JsonConverter<UnionBean> {

    private static final String logTag = PushLogger.getTag(IntentBeanConverter.class);

    private static final String flagKey = "flag";
    private static final String priorityKey = "priority";
    private static final String componentKey = "component";
    private static final String actionKey = "action";
    private static final String cpUriKey = "cp_uri";
    private static final String packageKey = "pkg";
    private static final String extraKey = "extra";
    public static final IntentBeanConverter INSTANCE = new IntentBeanConverter();

    /**
     * Always returns a ContentValues, which is empty when the bean is null or has no extra. Each
     * key of the extra is copied with its own Java type, and values of other types, such as
     * Double, JSONObject or JSONArray, are skipped silently. Example: {"a":"x","b":2,"c":1.5}
     * yields a="x" and b=2 only.
     */
    public static final ContentValues toContentValues(UnionBean resultBean){
        ContentValues values = new ContentValues();
        if(null == resultBean){
            PushLogger.error(logTag,"Invalid unionBean");
        }else{
            JSONObject ext = resultBean.getExtra();
            if(null != ext){
                try{
                    Iterator<String> it = ext.keys();
                    while(it.hasNext()){
                        String key = it.next();
                        Object obj = ext.opt(key);
                        if(obj instanceof String){
                            values.put(key, (String)obj);
                        }else if(obj instanceof Integer){
                            values.put(key, (Integer)obj);
                        }else if(obj instanceof Boolean){
                            values.put(key, (Boolean)obj);
                        }else if(obj instanceof Float){
                            values.put(key, (Float)obj);
                        }else if(obj instanceof Long){
                            values.put(key, (Long)obj);
                        }
                    }
                }catch(Exception e){
                    // A failure mid-loop keeps the values copied so far, whereas toBundle discards
                    // them.
                    PushLogger.error(logTag,"Catch Exception when loop parse ContentValues");
                }
            }
        }
        return values;
    }

    /**
     * Returns null for a null bean and an empty Bundle when there is no extra. Otherwise the
     * Bundle holds the extra's String, Integer, Boolean, Float and Long values under their own
     * keys, and other value types are skipped.
     */
    public static final Bundle toBundle(UnionBean resultBean){
        Bundle bundle = null;
        if(null == resultBean){
            PushLogger.error(logTag,"Invalid unionBean");
        }else{
            bundle = new Bundle();
            JSONObject ext = resultBean.getExtra();
            if(null != ext){
                try{
                    Iterator<String> it = ext.keys();
                    while(it.hasNext()){
                        String key = it.next();
                        Object obj = ext.opt(key);
                        if(obj instanceof String){
                            bundle.putString(key, (String) obj);
                        }else if(obj instanceof Integer){
                            bundle.putInt(key, (Integer)obj);
                        }else if(obj instanceof Boolean){
                            bundle.putBoolean(key, (Boolean)obj);
                        }else if(obj instanceof Float){
                            bundle.putFloat(key, (Float)obj);
                        }else if(obj instanceof Long){
                            bundle.putLong(key, (Long)obj);
                        }
                    }
                }catch(Exception e){
                    PushLogger.error(logTag,"Catch Exception when loop parse intent putExtra");
                    // Any exception during the copy makes the whole result null, so callers must
                    // handle null even for a non-null bean.
                    bundle = null;
                }
            }
        }
        return bundle;
    }
    
    @Override
    public UnionBean fromJsonObject(JSONObject jsonObject) {
        return decodeObject(jsonObject);
    }

    @Override
    public UnionBean fromJsonArray(JSONArray jsonArray) {
        return decodeArray(jsonArray);
    }

    @Override
    public JSONObject toJsonObject(UnionBean target) {
        return encodeObject(target);
    }

    @Override
    public JSONArray toJsonArray(UnionBean target) {
        return encodeArray(target);
    }
    
    /**
     * Returns null only for a null target. An exception from a put is logged and the partly filled
     * object is returned.
     */
    public JSONObject encodeObject(UnionBean target) {
        JSONObject object = null;
        if(null == target){
            PushLogger.error(logTag,"Invalid target in toJsonObject");
        }else{
            object = new JSONObject();
            try {

                PushLogger.debug(logTag,"toJsonObject target:"+target.toString());

                // putOpt drops null values, so a null component, action, package or extra leaves
                // its key out.
                object.putOpt(flagKey,target.getFlag());
                object.putOpt(priorityKey,target.getPriority());
                object.putOpt(componentKey,target.getComponent());
                object.putOpt(actionKey,target.getAction());
                // This line uses put rather than putOpt. With the Android JSONObject a null value
                // here removes the key, so a null URI is likewise absent from the output.
                object.put(cpUriKey,target.getCpUri());
                object.putOpt(packageKey,target.getPackageName());
                object.putOpt(extraKey,target.getExtra());
                
            }catch (Exception e){
                PushLogger.errorWithThrowable(logTag,"Catch Exception when toJsonObject.",e);
            }

        }
        return object;
    }
    

    /**
     * Returns null only for a null object. Flag and priority fall back to 0 when missing or not
     * numeric.
     */
    public UnionBean decodeObject(JSONObject object) {
        UnionBean target = null;
        if (null == object) {
            PushLogger.error(logTag,"Invalid jsonObject in fromJsonObject");
        } else {
            target = new UnionBean();
            target.setFlag(object.optInt(flagKey,0));
            target.setPriority(object.optInt(priorityKey,0));
            // optString returns "" for a missing key, and the empty check keeps the bean's own
            // default rather than storing "". The same holds for action, cp_uri and pkg below.
            String component = object.optString(componentKey);
            if(!TextUtils.isEmpty(component)){
                target.setComponent(component);
            }
            String action = object.optString(actionKey);
            if(!TextUtils.isEmpty(action)){
                target.setAction(action);
            }
            String cpUri = object.optString(cpUriKey);
            if(!TextUtils.isEmpty(cpUri)){
                target.setCpUri(cpUri);
            }
            String packageName = object.optString(packageKey);
            if(!TextUtils.isEmpty(packageName)){
                target.setPackageName(packageName);
            }
            
            // Only a nested JSON object is taken as extra; a string or array under "extra" is
            // ignored.
            JSONObject extra = object.optJSONObject(extraKey);
            if(null != extra){
                target.setExtra(extra);
            }

        }

        return target;
    }


    public UnionBean decodeArray(JSONArray jsonArray) {
        return null;
    }

    public JSONArray encodeArray(UnionBean target) {
        JSONArray jsonArray = null;

        return jsonArray;
    }
}
