package com.sina.app.weiboheadline.login.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sina.app.weiboheadline.base.network.RequestUtils;
import com.sina.app.weiboheadline.dao.prefs.PrefsProjectTest;
import com.sina.app.weiboheadline.login.WeiboTokenStore;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.common.bootstrap.AppConfig;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.LocalServer;

/** Sign-in (job 34) through the app's login task and the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeiboLoginTaskTest {

    private final StringBuilder result = new StringBuilder();

    private String login() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WeiboLoginTask(activity, new WeiboLoginTask.LoginCallback() {
            @Override
            public void onLoginSuccess(int requestCode) {
                result.append("success ").append(requestCode);
            }

            @Override
            public void onLoginError(int requestCode, int errorCode, String errorMsg) {
                result.append("error ").append(requestCode).append(' ').append(errorCode);
            }

            @Override
            public void onLoginCancelled(int requestCode) {
                result.append("cancelled ").append(requestCode);
            }
        }).login();
        shadowOf(Looper.getMainLooper()).idle();
        return result.toString();
    }

    @Test
    public void withoutTheWeiboClientLoginFallsBackToNormalAuthorizationAndFailsWithoutAnAccount() {
        AppGlobals.init(RuntimeEnvironment.getApplication(), RequestUtils::getPublicParams, new AppConfig());

        assertEquals("error 201 -15", login());
    }

    @Test
    public void normalAuthorizationSignsInTheAccountTheServerKeeps() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppGlobals.init(app, RequestUtils::getPublicParams, new AppConfig());
            app.getSharedPreferences("projectTest", Context.MODE_PRIVATE).edit().putBoolean("is_test_server", true).commit();
            app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("test_server_address", server.apiBase()).commit();
            AppState.isTestServer = PrefsProjectTest.getInstance().isTestServer.get();
            ReflectionHelpers.setStaticField(ServerUrlManager.class, "cachedServerUrl", null);
            AppState.sessionManager.setTestServerEnabled(true);
            SharedPreferences.Editor account = app.getSharedPreferences(SsoHandler.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, String> entry : server.account().entrySet()) {
                account.putString(entry.getKey(), entry.getValue());
            }
            account.commit();

            assertEquals("success 201", login());
            assertEquals(server.account().get("access_token"), WeiboTokenStore.loadToken(app).getToken());
        } finally {
            server.stop();
        }
    }
}
