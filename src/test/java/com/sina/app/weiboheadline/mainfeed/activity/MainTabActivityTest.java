package com.sina.app.weiboheadline.mainfeed.activity;

import static com.sina.app.weiboheadline.LocalRun.settle;
import static com.sina.app.weiboheadline.LocalRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.LocalRun;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.discovery.main.MainDiscoveryFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragment;
import com.sina.app.weiboheadline.profile.fragment.ProfileFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen's tabs, opened as its callers open them: a scheme link through the manifest, or a tap on the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public class MainTabActivityTest {
    @BeforeClass
    public static void startServer() {
        Start.startServer();
    }

    @Before
    public void newProcess() {
        LocalRun.newProcess();
    }

    @Test
    public void theVideoLinkOpensTheVideoTabWithItsCards() throws Exception {
        FragmentActivity main = open("weiboheadlines://video");
        final Fragment video = main.getSupportFragmentManager().findFragmentByTag("2");
        assertTrue(video instanceof MainVideoFragment);
        assertTrue(video.isVisible());
        waitFor(() -> ((ViewGroup) video.getView().findViewById(R.id.listview)).getChildCount() > 0);
    }

    @Test
    public void theDiscoveryTabShowsFreshNewsWhoseCardOpensItsDetail() throws Exception {
        FragmentActivity main = open("weiboheadlines://channel");
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        settle();
        final Fragment discovery = main.getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(discovery instanceof MainDiscoveryFragment);
        final ViewGroup cards = (ViewGroup) discovery.getView().findViewById(R.id.feed_list_fresh_news).findViewById(R.id.listview);
        waitFor(() -> cards.getChildCount() > 0);
        String title = ((TextView) cards.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();

        cards.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(FreshNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        final Activity detailScreen = Robolectric.buildActivity(FreshNewsDetailActivity.class, detail).setup().get();
        waitFor(() -> detailScreen.findViewById(R.id.tv_freshnews_content_title) != null);
        assertEquals(title, ((TextView) detailScreen.findViewById(R.id.tv_freshnews_content_title)).getText().toString());
    }

    @Test
    public void theMyTabShowsTheSignInEntryToAGuest() throws Exception {
        FragmentActivity main = open("weiboheadlines://channel");
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        settle();
        Fragment my = main.getSupportFragmentManager().findFragmentByTag("3");
        assertTrue(my instanceof ProfileFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        TextView name = (TextView) my.getView().findViewById(R.id.profile_user_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("微博登录", name.getText().toString());
    }

    private static FragmentActivity open(String uri) throws Exception {
        return LocalRun.open(uri, MainTabActivity.class);
    }
}
