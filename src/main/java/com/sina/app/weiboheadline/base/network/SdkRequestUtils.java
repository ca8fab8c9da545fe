/*
 * Helpers for requests: they read the host from a URL, build the Cookie header from the WebView
 * cookie store, pick a device identifier with fallbacks, and URL-encode parameter maps onto a
 * URL's query string. HttpRequest uses getPublicHeaders for its headers and assembleParams for GET
 * URLs, and RequestUtils uses SIGN_CODE and getIMEI.
 */
package com.sina.app.weiboheadline.base.network;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class SdkRequestUtils {
    private static final String TAG = "SdkRequestUtils";

    /**
     * Mutable static that is mixed into each request signature.
     */
    public static String SIGN_CODE = "YOUR_SIGN_CODE";

    public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public static String getDomain(String url) {
        try {
            URL u = new URL(url);
            return u.getHost();
        } catch (Exception e) {
        }
        // If the text cannot be parsed as a URL, it is returned unchanged instead of a host.
        return url;
    }

    public static NetParamHashMap getPublicHeaders(String url) {
        NetParamHashMap params = new NetParamHashMap();
        // The cookie lookup is by host, so the header carries the WebView cookies for that domain.
        // If there is no host or the lookup fails, the map stays empty.
        String domain = Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(domain)) {
            // Cookie
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                params.put("Cookie", cookieManager.getCookie(domain));
            } catch (Exception e) {
                LogPrinter.logVerbose(TAG, e);
            }
        }
        return params;
    }

    public static String getIMEI() {
        String imei;
        // The order is the in-memory deviceId, then the stored device id, then a fixed default, so
        // the result is never empty.
        if (!TextUtils.isEmpty(BaseConfig.deviceId)) {
            imei = BaseConfig.deviceId;
        } else {
            imei = SettingsUtils.getSettingsPrefs().deviceIdStore.get();
            if (TextUtils.isEmpty(imei)) {
                imei = "0000000000000000";
            }
        }
        return imei;
    }

    public static String assembleParams(String url, Map<String, String>... extraParams) {
        try {
            Map<String, String> params = new NetParamHashMap();
            // The maps are merged in argument order, and null maps are skipped.
            for (int i = 0; i < extraParams.length; i++) {
                if (extraParams[i] != null) {
                    params.putAll(extraParams[i]);
                }
            }

            if (params.size() > 0) {
                StringBuilder encodedParams = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
                    // Each pair is followed by '&', so the result keeps a trailing '&'; for
                    // example, "/p" with {a="1 2"} becomes "/p?a=1+2&".
                    encodedParams.append('&');
                }
                // The separator depends on the URL: '?' when there is no query yet, nothing when
                // the URL already ends in '&', and otherwise '&'.
                if (url.contains("?")) {
                    if (url.endsWith("&")) {
                        url += encodedParams.toString();
                    } else {
                        url += "&" + encodedParams.toString();
                    }
                } else {
                    url += "?" + encodedParams.toString();
                }
            }
        } catch (Exception e) {
            LogPrinter.logError(TAG, "拼接URL异常", e);
        }
        // If encoding throws, the error is logged and the URL is returned without any params.
        return url;
    }
}
