/*
 * Refreshes the stored login token at most once per calendar day. refreshTokenIfNeeded checks
 * login state and the saved last-refresh date, stores today's date, then asks TokenRefresher for a
 * new access token using the saved refresh token. A good reply updates the stored token and the
 * copies in BaseConfig, and a failure runs a fallback that resets app settings and installs a
 * login callback.
 */
package com.sina.app.weiboheadline.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.login.TokenRefresher;
import com.sina.app.weiboheadline.login.WeiboTokenStore;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RefreshTokenManager {

    private static RefreshTokenManager instance = new RefreshTokenManager();

    public static RefreshTokenManager getInstance() {
        return instance;
    }

    HeadlineApplication app;

    private RefreshTokenManager(){
        app = HeadlineApplication.getInstance();
    }

    /**
     * 隔日刷新token
     */
    public void refreshTokenIfNeeded(final Activity activity) {

        if(BaseConfig.isLoggedIn() && isRefreshDue()) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String date = sdf.format(new Date());
            // The date is written before the request is sent, so a failed refresh is not tried
            // again until the next day.
            SettingsUtils.getSettingsPrefs().lastRefreshDate.put(date).commit();

            requestNewToken(activity);
        }

    }

    private boolean isRefreshDue(){
        String lastRefreshDate = SettingsUtils.getSettingsPrefs().lastRefreshDate.get();
        // No saved date, as on first run, means a refresh is due.
        if(TextUtils.isEmpty(lastRefreshDate)){
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        try {
            // Compares year, month and day of the saved date with now: a value from any other day
            // gives true, today's gives false.
            c1.setTime(sdf.parse(lastRefreshDate));

            boolean sameDate = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                    && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                    && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);

            return !sameDate;

        }catch (Exception e){
            LogPrinter.logWarn("RefreshTokenManager", "parse异常", e);
            // An unparseable saved value is treated as due, so bad data cannot block refreshes.
            return true;
        }

    }

    private void requestNewToken(Activity activity){
        final Oauth2AccessToken token = WeiboTokenStore.loadToken(app);

        TokenRefresher refresher = TokenRefresher.create(app);
        // The loaded token object is updated in place in onComplete, so its other fields are kept
        // when it is saved again.
        refresher.refreshToken("YOUR_WEIBO_APP_KEY", token.getRefreshToken(), new RequestListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                loginFallback();
            }

            @Override
            public void onComplete(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // getString throws when either field is missing, which lands in the catch and
                    // runs loginFallback; an empty access_token, by contrast, changes nothing.
                    String access_token = json.getString("access_token");
                    String expires_in = json.getString("expires_in");

                    if(!TextUtils.isEmpty(access_token)){
                        token.setToken(access_token);
                        token.setExpiresIn(expires_in);
                        WeiboTokenStore.saveToken(app, token);

                        // Keeps the in-memory token and expiry in BaseConfig in step with the
                        // saved token.
                        BaseConfig.token = token.getToken();
                        BaseConfig.expireTime = token.getExpiresTime();
                    }

                } catch(Exception e){
                    LogPrinter.logWarn("RefreshTokenManager", "刷新token", e);
                    loginFallback();
                }

            }

            void loginFallback(){
                CommonUtils2.initAppSettings(app);
                // Both callback methods only log, so the fallback itself does not retry the
                // refresh.
                ActivityLoginDelegate.setLoginCallback(new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultInfo info) {
                        LogPrinter.logInfo("RefreshTokenManager", "快速登录返回了结果，貌似什么都不用处理");
                    }

                    @Override
                    public void onLoginFail(LoginResultInfo info) {
                        LogPrinter.logInfo("RefreshTokenManager", "快速登录返回了结果，貌似什么都不用处理");
                    }
                });
            }

        });
    }


}
