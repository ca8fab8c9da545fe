/*
 * Process-wide string map with synchronized put and remove; remove takes the value out and returns
 * an empty string, never null, when the key is absent.
 */
package com.sina.app.weiboheadline.manager;

import java.util.HashMap;
import java.util.Map;

public class StringStore {

    private static StringStore instance = new StringStore();
    public Map<String, String> values = new HashMap<>();

    public static StringStore getInstance(){
        return instance;
    }

    private StringStore(){

    }

    public synchronized void put(String key, String value){
        values.put(key, value);
    }

    public synchronized String remove(String key){
        String result = values.remove(key);

        if(result == null){
            result = "";
        }

        return result;
    }

}
