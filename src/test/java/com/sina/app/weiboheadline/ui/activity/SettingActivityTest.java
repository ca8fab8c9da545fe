package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging out from the settings page signs the account out and closes the page. */
public class SettingActivityTest extends ScreenTest {

    @Test
    public void logoutSignsOut() throws Exception {
        start(ActivityLoginDelegate.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLoginDelegate.class)
                .putExtra("com.sina.app.weiboheadline.login.type", 1));
        assertTrue(waitFor(BaseConfig::isLoggedIn));
        final SettingActivity activity = start(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).get();
        activity.findViewById(R.id.btn_login).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(activity::isFinishing));
        assertTrue(waitFor(() -> !BaseConfig.isLoggedIn()));
    }
}
