/*
 * Holds cookie data parsed from a JSON object: an expiry value plus the name/value pairs found
 * under "cookies". The pairs are kept as an ordered list of Pair entries. A separate map is filled
 * only when Gson reads the "cookie" key. The JSON path and the Gson path fill different fields, so
 * callers must read the one matching how the object was built.
 */
package com.sina.app.weiboheadline.article.browser.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CookieData implements Serializable {

    private static final long serialVersionUID = -264343991749765119L;
    /**
     * Filled by initFromJsonObject, one Pair per key of the "cookies" object.
     */
    private List<Pair<String, String>> cookieList;
    /**
     * Gson writes this from the "cookie" key; initFromJsonObject never touches it.
     */
    @SerializedName("cookie")
    private Map<String, String> cookieMap;
    private long expire;

    public CookieData(JSONObject jsonObject) {
        initFromJsonObject(jsonObject);
    }

    public CookieData() {
    }

    /**
     * Returns null on null input and leaves the fields as they were. Otherwise it replaces the
     * list, so calling it again drops earlier pairs.
     */
    public CookieData initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        this.cookieList = new ArrayList();
        // A missing "expire" gives 0.
        this.expire = jsonObject.optLong("expire", 0L);
        JSONObject cookiesObject = jsonObject.optJSONObject("cookies");
        if (cookiesObject != null) {
            Iterator<String> keys = cookiesObject.keys();
            while (true) {
                if (!keys.hasNext()) {
                    break;
                }
                String key = keys.next();
                // Non-string values are stored as their string form, and a null lookup gives "".
                String value = cookiesObject.optString(key, "");
                Pair pair = new Pair(key, value);
                this.cookieList.add(pair);
            }
        }
        return this;
    }

    public List<Pair<String, String>> getCookieList() {
        return this.cookieList;
    }

    public long getExpire() {
        return this.expire;
    }

    public void setCookieList(List<Pair<String, String>> cookieList) {
        this.cookieList = cookieList;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public Map<String, String> getCookieMap(){
        return cookieMap;
    }
}
