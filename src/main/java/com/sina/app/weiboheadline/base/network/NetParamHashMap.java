package com.sina.app.weiboheadline.base.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数表（参数名到参数值）。没有值的参数记为空串，参数编码时不会因 null 失败。
 */
public class NetParamHashMap extends HashMap<String, String> {

    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        for (Map.Entry<? extends String, ? extends String> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
