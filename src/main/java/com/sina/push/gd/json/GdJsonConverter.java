/*
 * Turns the union config into JSON and back. Decoding runs in two stages: fromJsonObjectBasic
 * builds the object and its defaults, then fromJsonObject2 adds the five component maps. Encoding
 * mirrors this, but a null map leaves its key out entirely, so a null map survives a round trip as
 * null. An empty map is written as {} and comes back as an empty map.
 */
package com.sina.push.gd.json;

import com.sina.push.gd.model.FilterBean;
import com.sina.push.gd.model.RemoteUnionConfig;
import com.sina.push.gd.model.UnionBean;
import com.sina.push.gd.util.PushLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts RemoteUnionConfig: state, interval (default 900), filters through KeyPriorityConverter and
 * the union, activity, receiver, service and provider maps through IntentBeanConverter. The basic
 * decode reads state, interval and filters only.
 */
public class GdJsonConverter extends JsonConverter<RemoteUnionConfig> {

    private static final String logTag = PushLogger.getTag(GdJsonConverter.class);

    private static final String stateKey = "state";
    private static final String intervalKey = "interval";
    private static final String filterKey = "filter";
    private static final String unionKey = "union";
    private static final String activityKey = "activity";
    private static final String receiverKey = "receiver";
    private static final String serviceKey = "service";
    private static final String providerKey = "provider";
    /**
     * One shared, stateless instance; every field here is a constant.
     */
    public static final GdJsonConverter INSTANCE = new GdJsonConverter();

    @Override
    public RemoteUnionConfig fromJsonObject(JSONObject jsonObject) {
        // Full decode, including the five component maps.
        return fromJsonObject2(jsonObject);
    }

    @Override
    public RemoteUnionConfig fromJsonArray(JSONArray jsonArray) {
        // Arrays are not supported; the result is always null.
        return null;
    }

    @Override
    public JSONObject toJsonObject(RemoteUnionConfig target) {
        return encodeObject(target);
    }

    @Override
    public JSONArray toJsonArray(RemoteUnionConfig target) {
        // Arrays are not supported; the result is always null.
        return null;
    }

    /**
     * Returns null for a null target. If a put throws partway through, the object built so far is
     * returned and later keys are missing.
     */
    public JSONObject encodeObject(RemoteUnionConfig target) {
        JSONObject object = null;
        if (null == target) {
            PushLogger.error(logTag, "Invalid target in toJsonObject");
        } else {
            object = new JSONObject();
            try {
                object.put(stateKey, target.getState());
                object.put(intervalKey, target.getIntervalTime());
                // With no filter map, the "filter" key is left out instead of being written as
                // empty.
                if (target.getFilterMap() != null) {
                    JSONObject filters = new JSONObject();
                    for (Map.Entry<String, FilterBean> entry : target.getFilterMap().entrySet()) {
                        filters.putOpt(entry.getKey(), KeyPriorityConverter.INSTANCE.encodeObject(entry.getValue()));
                    }
                    object.put(filterKey, filters);
                }
                // putOpt skips null values, so a null map leaves its key out of the output.
                object.putOpt(unionKey, encodeBeans(target.getUnionMap()));
                object.putOpt(activityKey, encodeBeans(target.getActivityMap()));
                object.putOpt(receiverKey, encodeBeans(target.getReceiverMap()));
                object.putOpt(serviceKey, encodeBeans(target.getServiceMap()));
                object.putOpt(providerKey, encodeBeans(target.getProviderMap()));
            } catch (Exception e) {
                PushLogger.errorWithThrowable(logTag, "Catch Exception when toJsonObject.", e);
            }
        }
        return object;
    }

    /**
     * Returns null for a null map so that the caller's putOpt drops the key. Each value goes
     * through IntentBeanConverter.
     */
    private JSONObject encodeBeans(Map<String, UnionBean> beans) throws Exception {
        if (beans == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, UnionBean> entry : beans.entrySet()) {
            object.putOpt(entry.getKey(), IntentBeanConverter.INSTANCE.encodeObject(entry.getValue()));
        }
        return object;
    }

    /**
     * Entries whose value is not a JSON object, or whose decode returns null, are dropped. The
     * other entries keep their JSON key.
     */
    private Map<String, UnionBean> decodeBeans(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<String, UnionBean> beans = new HashMap<String, UnionBean>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            UnionBean bean = IntentBeanConverter.INSTANCE.decodeObject(object.optJSONObject(key));
            if (bean != null) {
                beans.put(key, bean);
            }
        }
        return beans;
    }

    /**
     * Returns null for a null object. Otherwise it fills state, interval and filters, using
     * defaults when keys are missing.
     */
    public RemoteUnionConfig fromJsonObjectBasic(JSONObject object) {
        RemoteUnionConfig target = null;
        if (null == object) {
            PushLogger.error(logTag, "Invalid jsonObject in fromJsonObjectBasic");
        } else {
            target = new RemoteUnionConfig();
            // State defaults to 1 when the key is missing or not numeric.
            target.setState(object.optInt(stateKey, 1));
            // Default interval: 60 × 15 = 900.
            target.setIntervalTime(object.optLong(intervalKey, 60L * 15));
            JSONObject filters = object.optJSONObject(filterKey);
            if (filters != null) {
                Map<String, FilterBean> filterMap = new HashMap<String, FilterBean>();
                Iterator<String> keys = filters.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optJSONObject gives null for a non-object value, and an entry whose decode
                    // returns null is skipped.
                    FilterBean bean = KeyPriorityConverter.INSTANCE.decodeObject(filters.optJSONObject(key));
                    if (bean != null) {
                        filterMap.put(key, bean);
                    }
                }
                target.setFilterMap(filterMap);
            }
        }
        return target;
    }

    public RemoteUnionConfig fromJsonObject2(JSONObject object) {
        RemoteUnionConfig target = fromJsonObjectBasic(object);
        if (target != null) {
            // Reached only when object is non-null, because fromJsonObjectBasic returns null for a
            // null object.
            target.setUnionMap(decodeBeans(object.optJSONObject(unionKey)));
            target.setActivityMap(decodeBeans(object.optJSONObject(activityKey)));
            target.setReceiverMap(decodeBeans(object.optJSONObject(receiverKey)));
            target.setServiceMap(decodeBeans(object.optJSONObject(serviceKey)));
            target.setProviderMap(decodeBeans(object.optJSONObject(providerKey)));
        }
        return target;
    }
}
