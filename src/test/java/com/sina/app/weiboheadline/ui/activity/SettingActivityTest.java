/*
 * The cache test writes a 64 KB file into the cache directory before opening settings, taps clear,
 * and waits for the size label to read 0KB and for the file to be gone. The sign-out test signs
 * in, confirms the exit dialog, and checks the logged-in flag, the stored token and that the
 * screen finishes.
 */
package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.login.WeiboTokenStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen, opened from the my page, clears the cache and signs out. */
public class SettingActivityTest extends ScreenTest {

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        Activity main = open("weiboheadlines://my");
        File cached = new File(main.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 64 * 1024 zero bytes keep the cache at least 64 KB, so the size label cannot read
            // 0KB before clearing.
            out.write(new byte[64 * 1024]);
        }
        Activity settings = tap(main, R.id.ll_profile_setting, SettingActivity.class);
        final TextView size = (TextView) settings.findViewById(R.id.tv_carchsize);
        assertNotEquals("0KB", size.getText().toString());

        settings.findViewById(R.id.rl_clear).performClick();
        // Clearing runs asynchronously, so the label is polled; contentEquals compares the
        // CharSequence directly.
        assertTrue(waitFor(() -> "0KB".contentEquals(size.getText())));
        assertFalse(cached.exists());
    }

    @Test
    public void signingOutForgetsTheAccount() throws Exception {
        Activity main = signIn();
        Activity settings = tap(main, R.id.ll_profile_setting, SettingActivity.class);
        assertEquals(settings.getString(R.string.fragment_btn_exit), ((TextView) settings.findViewById(R.id.btn_login)).getText().toString());

        settings.findViewById(R.id.btn_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle is called so the sign-out work started by the dialog has run before the stored
        // state is read.
        settle();
        assertFalse(BaseConfig.isLoggedIn());
        // String.valueOf turns a null token into "null", which replace then strips, so a null
        // token and an empty token both pass.
        assertEquals("", String.valueOf(WeiboTokenStore.loadToken(settings).getToken()).replace("null", ""));
        assertTrue(settings.isFinishing());
    }
}
