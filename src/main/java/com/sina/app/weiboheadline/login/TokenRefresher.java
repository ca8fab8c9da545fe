/*
 * Sends an OAuth2 refresh_token grant to the access_token endpoint as an asynchronous POST through
 * the SDK's AsyncWeiboRunner, and delivers the reply to the given RequestListener. Instances come
 * from create() and hold only the application context.
 */
package com.sina.app.weiboheadline.login;

import android.content.Context;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class TokenRefresher {
    private Context appContext;

    private TokenRefresher(Context context) {
        // Keeps the application context, so a held refresher does not pin an Activity.
        appContext = context.getApplicationContext();
    }

    public static TokenRefresher create(Context context) {
        return new TokenRefresher(context);
    }

    /**
     * 异步刷新 Token.
     *
     * @param clientId     应用的 client_id
     * @param refreshToken 用于刷新的 refresh_token
     * @param listener     异步请求回调接口
     */
    public void refreshToken(String clientId, String refreshToken, RequestListener listener) {
        // The client id goes both into the WeiboParameters constructor and into the client_id form
        // field.
        WeiboParameters parameters = new WeiboParameters(clientId);
        parameters.put("client_id", clientId);
        parameters.put("grant_type", "refresh_token");
        parameters.put("refresh_token", refreshToken);

        String url = "https://api.weibo.com/oauth2/access_token";
        new AsyncWeiboRunner(appContext).requestAsync(url, parameters, "POST", listener);
    }
}
