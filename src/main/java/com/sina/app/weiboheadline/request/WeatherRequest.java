/*
 * Fetches weather from users/weather into WeatherResult, optionally for one city.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.WeatherResult;

import java.util.Map;

/**
 * 异步获取天气
 */

public class WeatherRequest extends HttpGsonRequest<WeatherResult> {

    String cityId = null;

    /**
     * A null or empty city id leaves cityId null, which behaves exactly like the no-argument
     * constructor.
     */
    public WeatherRequest(String cityId) {
        this();
        if (!TextUtils.isEmpty(cityId)) {
            this.cityId = cityId;
        }
    }

    public WeatherRequest() {
        super(0, "users/weather");
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        // cityid is always sent, as an empty string when no city was given.
        params.put("cityid", cityId == null ? "":cityId);
        return params;
    }
}
