package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sign-in through the login screen ends with the account signed in and the caller told so. */
public class ActivityLoginDelegateTest extends ScreenTest {

    @Test
    public void loginSignsInAndTellsTheCaller() throws Exception {
        final boolean[] success = new boolean[1];
        ActivityLoginDelegate.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultInfo resultInfo) {
                success[0] = true;
            }

            @Override
            public void onLoginFail(LoginResultInfo resultInfo) {
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLoginDelegate.class)
                .putExtra("com.sina.app.weiboheadline.login.type", 1);
        start(ActivityLoginDelegate.class, intent);
        assertTrue(waitFor(() -> success[0]));
        assertTrue(BaseConfig.isLoggedIn());
    }
}
