/*
 * Fetches the settings the way the splash screen does, then opens the channel page from the home
 * feed. It taps the page's first candidate channel to open the city list and picks one city from
 * the visible rows. After backing out and closing, it checks both the subscription update sent to
 * the server and the feed's last tab.
 */
package com.sina.app.weiboheadline.selectcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.subscribe.activity.CateSelectedActivity;

import org.junit.Test;

/** The channel page's city channel opens the city list that the splash's settings brought. */
public class SelectCityActivityTest extends ScreenTest {
    @Test
    public void aCityChosenBecomesAChannel() throws Exception {
        // Loading the settings first gives the city list its data; the null argument is passed as
        // the splash passes it.
        SettingsManager.getInstance().fetchSettings(null); // as the splash does
        served("settings");
        MainTabActivity main = open("weiboheadlines://channel", MainTabActivity.class);
        CateSelectedActivity channels = tap(main, R.id.iv_channel, CateSelectedActivity.class);
        served("users/show_subscribed");
        // Waits for the subscribed channels to be laid out before a candidate child can be
        // clicked.
        settle();
        ((ViewGroup) channels.findViewById(R.id.candidate)).getChildAt(0).performClick();
        // Starts whichever activity the channel page asked to launch, expected to be the city
        // list.
        SelectCityActivity page = start(next(channels), SelectCityActivity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // Only rows currently laid out as children are searched, so the chosen city must be among
        // the visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_city_name);
            if (name != null && name.getText().toString().equals("上海")) list.getChildAt(i).performClick();
        }
        // Going back returns the chosen city to the channel page, and closing that page is what
        // sends the update.
        page.onBackPressed();
        channels.findViewById(R.id.btn_close).performClick();

        // The update body must hold an entry with this cate_id for the chosen city.
        assertTrue(served("users/update_subscribed").contains("{\"cate_id\":\"101020100\"}"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        // The new city channel appears as the last tab of the feed's tab strip.
        assertEquals("上海", ((TextView) tabs.getChildAt(tabs.getChildCount() - 1)).getText().toString());
    }
}
