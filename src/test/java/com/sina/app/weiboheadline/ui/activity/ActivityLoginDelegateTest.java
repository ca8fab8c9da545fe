package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.login.WeiboTokenStore;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sign-in through the transparent login screen, with the sign-in stand-in and the server's account. */
public class ActivityLoginDelegateTest extends ScreenTest {

    /** A caller that writes down which result it heard. */
    private static LoginCallback recorder(final StringBuilder heard) {
        return new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultInfo info) {
                heard.append("success");
            }

            @Override
            public void onLoginFail(LoginResultInfo info) {
                heard.append("fail");
            }

            @Override
            public void onLoginCancel(LoginResultInfo info) {
                heard.append("cancel");
            }
        };
    }

    @Test
    public void theSettingsLoginButtonSignsInTheServersAccount() throws Exception {
        Activity settings = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        tap(settings, R.id.btn_login, ActivityLoginDelegate.class);

        assertTrue(BaseConfig.isLoggedIn());
        assertEquals(server.account().get("uid"), BaseConfig.uid);
        assertEquals(server.account().get("access_token"), WeiboTokenStore.loadToken(settings).getToken());
        assertTrue(settings.isFinishing());
    }

    /** Quick login needs the Weibo client: without it the caller hears of the failure and nobody is signed in. */
    @Test
    public void quickLoginWithoutTheWeiboClientFails() throws Exception {
        final StringBuilder heard = new StringBuilder();
        Activity main = open("weiboheadlines://my");
        ActivityLoginDelegate.quickLogin(main, recorder(heard));
        Activity delegate = start(next(main));

        assertEquals("fail", heard.toString());
        assertTrue(delegate.isFinishing());
        assertFalse(BaseConfig.isLoggedIn());
    }

    /** Back on the login screen before it has an answer: the caller hears of the cancel and waits no more. */
    @Test
    public void backOnTheLoginScreenCancels() throws Exception {
        final StringBuilder heard = new StringBuilder();
        Activity main = open("weiboheadlines://my");
        ActivityLoginDelegate.login(main, recorder(heard));
        Activity delegate = Robolectric.buildActivity(ActivityLoginDelegate.class, next(main)).create().start().resume().get();
        delegate.onBackPressed();

        assertEquals("cancel", heard.toString());
        assertTrue(delegate.isFinishing());
        assertFalse(ActivityLoginDelegate.hasPendingLogin());
    }
}
