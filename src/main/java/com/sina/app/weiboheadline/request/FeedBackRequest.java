/*
 * Sends user feedback or logs to "message", prefixing the text with a device description. The
 * static block builds that description once, when the class is first loaded, from the app version,
 * maker and model, Android release and connection type. getExtraParams then sends the description
 * alone as device_type and joined with the caller's text as message.
 */
package com.sina.app.weiboheadline.request;

import android.content.Context;
import android.os.Build;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.Result;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.Map;

public class FeedBackRequest extends HttpGsonRequest<Result> {

    /**
     * This is built once, so the connection type reflects the network when the class loaded, not
     * when a request is sent.
     */
    public static final String deviceText;
    /**
     * The one-argument constructor keeps this default, so it sends feedback type "1".
     */
    String type = TYPE_FEED_BACK;
    String extraText = "";

    public static final String TYPE_FEED_BACK = "1";
    public static final String TYPE_CRASH_LOG = "2";
    public static final String TYPE_DAEMON_LOG = "3";

    static {
        Context context = HeadlineApplication.getInstance();
        String connectText = "";
        // With no connection, connectText stays empty and deviceText ends after the system part
        // with its trailing ", ".
        if (NetworkUtils.isAnyNetworkConnected(context)) {
            // When isMobileNetwork is true, speed picks the 3G or 2G label. Otherwise a
            // connected device is reported as WIFI, and no connection adds nothing.
            if (NetworkUtils.isMobileNetwork(context)) {
                if (NetworkUtils.isMobileNetworkFast(context)) {
                    connectText = context.getString(R.string.net_3g);
                } else {
                    connectText = context.getString(R.string.net_2g);
                }
                connectText += ", ";
            } else {
                connectText = "WIFI, ";
            }
        }
        deviceText = (context.getString(R.string.weibo_feedback) + AppInfoUtils.getAppVersionName() + ", "
                        + context.getString(R.string.phone_model) + Build.MANUFACTURER + " " + Build.MODEL + ", "
                        + context.getString(R.string.phone_system) + "Android " + Build.VERSION.RELEASE + ", "
                        + connectText);
    }

    public FeedBackRequest(String extraText) {
        super(1, "message");
        this.extraText = extraText;
    }

    public FeedBackRequest(String type, String extraText) {
        super(1, "message");
        this.type = type;
        this.extraText = extraText;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> params = super.getExtraParams();
        params.put("type", type);
        params.put("device_type", deviceText);
        // token is added only for a logged-in user.
        if (BaseConfig.isLoggedIn()) {
            params.put("token", BaseConfig.token);
        }
        // For example, a deviceText ending in "WIFI, " plus extraText "crash" gives a message
        // ending in "WIFI, crash".
        params.put("message", deviceText.concat(this.extraText));
        return params;
    }

}
