package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.dao.prefs.PrefsSetting;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The setting screens that FragmentSetting opens store what the user picks. */
public class SettingScreensTest extends ScreenTest {

    @Test
    public void fontSizePickStoresTheSize() {
        Application app = RuntimeEnvironment.getApplication();
        SettingFontSizeActivity activity = start(SettingFontSizeActivity.class, new Intent(app, SettingFontSizeActivity.class)).get();
        activity.findViewById(R.id.rlBigSize).performClick();
        assertEquals(20, SettingsUtils.getFontSize(app));
    }

    @Test
    public void autoPlayPickStoresTheMode() {
        Application app = RuntimeEnvironment.getApplication();
        SettingAutoPlayActivity activity = start(SettingAutoPlayActivity.class, new Intent(app, SettingAutoPlayActivity.class)).get();
        activity.findViewById(R.id.rl_auto_play_all).performClick();
        assertEquals((Object) PrefsSetting.MODE_2, SettingsUtils.getSettingsPrefs().autoPlayMode.get());
    }

    @Test
    public void aboutPageShowsTheVersion() {
        Application app = RuntimeEnvironment.getApplication();
        AboutusActivity activity = start(AboutusActivity.class, new Intent(app, AboutusActivity.class)).get();
        assertTrue(shows(activity, "版本号 1.9.3"));
    }

    @Test
    public void notificationPickStoresTheChoice() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationChoiceActivity activity = start(NotificationChoiceActivity.class, new Intent(app, NotificationChoiceActivity.class)).get();
        activity.findViewById(R.id.rl_notification_checked_search).performClick();
        assertEquals((Object) 1, SettingsUtils.getSettingsPrefs().notificationChoice.get());
    }
}
