/*
 * Each test opens SettingActivity directly, taps one row to reach its sub-page and acts there;
 * most then come back to the settings screen and read the label that row drives. The push test
 * matches the POST body in the server log. The weather test runs the started services and reads
 * the ongoing notification's text. The about test finds the rating row by its label and checks the
 * market intent it starts.
 */
package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The pages the settings screen opens; back on it, it shows what was picked. */
public class SettingPagesTest extends ScreenTest {

    private static Activity settings() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theFontSizePickedShowsInTheSettings() throws Exception {
        Activity settings = settings();
        tap(settings, R.id.rl_fontsize, SettingFontSizeActivity.class).findViewById(R.id.rlHugeSize).performClick();
        // After rlHugeSize is tapped, the settings label must read the font_huge string once the
        // screen is back in front.
        assertEquals(settings.getString(R.string.font_huge), text(comeBackTo(settings), R.id.tv_fontsize));
    }

    @Test
    public void theAutoplayModePickedShowsInTheSettings() throws Exception {
        Activity settings = settings();
        tap(settings, R.id.rl_setting_auto_play, SettingAutoPlayActivity.class).findViewById(R.id.rl_auto_play_all).performClick();
        // Index 2 of settingAutoPlayText is the label expected for the rl_auto_play_all choice.
        assertEquals(settings.getResources().getStringArray(R.array.settingAutoPlayText)[2], text(comeBackTo(settings), R.id.tv_auto_play));
    }

    /** A push switch is stored and told to the server under its type (3 = weather). */
    @Test
    public void aPushSwitchReachesTheServer() throws Exception {
        Activity push = tap(settings(), R.id.rl_push, PushSettingActivity.class);
        push.findViewById(R.id.sb_weather_push).performClick();
        // The pattern needs type=3 first inside the braces and value=1 last; other fields may sit
        // between them.
        assertTrue(waitFor(() -> serverLog().matches("(?s).*POST /2/users/push_switch \\{type=3, [^}]*value=1\\}.*")));
    }

    /** The weather notification picked shows the server's weather. */
    @Test
    public void theWeatherNotificationPickedShowsTheWeather() throws Exception {
        Activity settings = settings();
        // Started services are run before the weather choice is made, so that the notification can
        // be posted and read.
        runStartedServices();
        tap(settings, R.id.rl_notification_switch, NotificationChoiceActivity.class)
                .findViewById(R.id.rl_notification_checked_weather).performClick();
        // ongoingText yields an empty string until the notification exists, so the wait keeps
        // polling instead of failing on null.
        assertTrue(waitFor(() -> ongoingText(R.id.tv_notification_weather_text).contains("北京")));
        assertEquals(settings.getString(R.string.fragment_btn_notification_weather), text(comeBackTo(settings), R.id.tv_notification_choice));
    }

    /** About, then "rate us" opens the app's page in the market. */
    @Test
    public void rateUsOpensTheMarket() throws Exception {
        Activity about = tap(settings(), R.id.rl_about, AboutusActivity.class);
        ViewGroup rows = (ViewGroup) about.findViewById(R.id.aboutus_version).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Every child of the rows container is cast to TextView, so a row of another type
            // would throw here.
            if ("给我们评分".contentEquals(((TextView) row).getText())) row.performClick();
        }
        Intent market = shadowOf(about).getNextStartedActivity();
        // The intent's data must be the market details URI built from this app's own package name.
        assertEquals("market://details?id=" + about.getPackageName(), market.getDataString());
    }

    private static String ongoingText(int id) {
        View ongoing = ongoing();
        // With no ongoing notification, an empty string keeps callers' contains checks false
        // instead of throwing.
        if (ongoing == null) return "";
        return ((TextView) ongoing.findViewById(id)).getText().toString();
    }
}
