/*
 * Converts a GuardLog event to and from JSON, with the integer "type" choosing which fields
 * appear. Every type carries "extended" (the log's data), "device_id" (from getAction) and
 * "app_id" (from getComponentName). Type 0 adds "result" and "name", type 1 adds a "components"
 * array of per-component objects, and type 2 adds "result", "client_id", "name", "action" (from
 * getPackageName) and "extra". decodeObject reverses the same mapping. Bean fields and JSON keys
 * differ in several places, so both directions must change together.
 */
package com.sina.push.gd.json;

import com.sina.push.gd.model.GuardComponent;
import com.sina.push.gd.model.GuardLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushEventConverter extends JsonConverter<GuardLog> {
    private static final String typeKey = "type";
    private static final String nameKey = "name";
    private static final String resultKey = "result";
    private static final String extKey = "extended"; 
    private static final String deviceIdKey = "device_id";
    private static final String appIdKey = "app_id";
    public static final PushEventConverter INSTANCE = new PushEventConverter();
    
    @Override
    public GuardLog fromJsonObject(JSONObject jsonObject) {
        return decodeObject(jsonObject);
    }

    @Override
    public GuardLog fromJsonArray(JSONArray jsonArray) {
        return decodeArray(jsonArray);
    }

    @Override
    public JSONObject toJsonObject(GuardLog target) {
        return encodeObject(target);
    }

    @Override
    public JSONArray toJsonArray(GuardLog target) {
        return encodeArray(target);
    }
    
    /**
     * Builds the whole object or nothing: any JSONException from a put discards it and returns
     * null. Types other than 0, 1 and 2 get only the four common keys.
     */
    public JSONObject encodeObject(GuardLog target) {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put(typeKey, target.getType());
            object.put(extKey, target.getData());
            object.put(deviceIdKey, target.getAction());
            object.put(appIdKey, target.getComponentName());
            switch(target.getType()){
                case 0:
                    object.put(resultKey, target.getResult());
                    object.put(nameKey, target.getName());
                    break;
                case 1:
                    List<GuardComponent> components = target.getComponents();
                    JSONArray components_j = new JSONArray();
                    // Each GuardComponent becomes an object with "pkg", "component", "action" and
                    // "result", in list order; an empty list writes an empty array.
                    for(int i = 0; i < components.size(); i ++){
                        GuardComponent gc = components.get(i);
                        JSONObject jo = new JSONObject();
                        jo.put("pkg", gc.getPackageName());
                        jo.put("component", gc.getComponentName());
                        jo.put("action", gc.getAction());
                        jo.put("result", gc.getResult());
                        components_j.put(jo);
                    }
                    JSONObject d = new JSONObject();
                    d.put("pkg", components_j);
                    object.put("components", components_j);
                    break;
                case 2:
                    object.put(resultKey, target.getResult());
                    object.put("client_id", target.getClientId());
                    object.put(nameKey, target.getName());
                    object.put("action", target.getPackageName());
                    object.put("extra", target.getExtra());
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            object = null;
        }
        
        return object;
    }
    

    /**
     * Returns null only for a null object. A missing "type" reads as 0 and takes the type-0
     * branch, so {} decodes as a type-0 log with result 1 and empty strings.
     */
    public GuardLog decodeObject(JSONObject object) {
        GuardLog target = null;
        if (null != object) {
            target = new GuardLog();
            target.setType(object.optInt(typeKey));
            // Name is read for every type, including type 1, whose encoder never writes it; there
            // it comes back as "".
            target.setName(object.optString(nameKey));
            target.setAction(object.optString(deviceIdKey));
            target.setComponentName(object.optString(appIdKey));
            switch(target.getType()){
                case 0:
                    // A missing or non-numeric "result" reads as 1, here, in the type-2 branch and
                    // for each component.
                    target.setResult(object.optInt(resultKey, 1));
                    target.setName(object.optString(nameKey));
                    target.setData(object.optString(extKey));
                    break;
                case 1:
                    JSONArray components = object.optJSONArray("components");
                    List<GuardComponent> components_list = new ArrayList<GuardComponent>();
                    GuardComponent comp = null;
                    JSONObject jo = null;
                    for(int i = 0; i < components.length(); i ++){
                        try {
                            // getJSONObject throws for an element that is not an object. The catch
                            // skips that element, so the list keeps only the object entries, in
                            // order.
                            jo = components.getJSONObject(i);
                            comp = new GuardComponent();
                            comp.setPackageName(jo.optString("pkg"));
                            comp.setComponentName(jo.optString("component"));
                            comp.setAction(jo.optString("action"));
                            comp.setResult(jo.optInt("result", 1));
                            components_list.add(comp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    }
                    target.setComponents(components_list);
                    // The "extended" data is restored only for types 0, 1 and 2; any other type
                    // leaves it unset even though the encoder writes it for all types.
                    target.setData(object.optString(extKey));
                    break;
                case 2:
                    target.setResult(object.optInt(resultKey, 1));
                    target.setClientId(object.optString("client_id"));
                    target.setName(object.optString(nameKey));
                    target.setPackageName(object.optString("action"));
                    // optJSONObject gives null when "extra" is missing or not an object, so the
                    // bean's extra may be set to null.
                    target.setExtra(object.optJSONObject("extra"));
                    target.setData(object.optString(extKey));
                    break;
                default:
                    break;
            }
        }

        return target;
    }

    public JSONArray encodeArray(GuardLog target) {
        return null;
    }

    public GuardLog decodeArray(JSONArray jsonArray) {
        return null;
    }
}
