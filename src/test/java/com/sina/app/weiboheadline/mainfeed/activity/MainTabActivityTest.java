package com.sina.app.weiboheadline.mainfeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.application.ActivityTracker;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.discovery.main.MainDiscoveryFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragment;
import com.sina.app.weiboheadline.profile.fragment.ProfileFragment;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sina.common.bootstrap.AppGlobals;

import server.LocalServer;

/** The main screen's tabs, opened as its callers open them: a scheme link through the manifest, or a tap on the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public class MainTabActivityTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
        System.setProperty("start.server", server.apiBase());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("start.server");
        server.stop();
    }

    /**
     * A device has one Application per process; Robolectric makes one per test in the same process, where
     * statics outlive it. As in a new process: the settings and the server address are read again from
     * this Application's files, and AppGlobals' current-activity tracker (registered once) follows it.
     */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(SettingsUtils.class, "settingsPrefs", null);
        ReflectionHelpers.setStaticField(ServerUrlManager.class, "cachedServerUrl", null);
        ActivityTracker tracker = new ActivityTracker();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        ReflectionHelpers.setStaticField(AppGlobals.class, "sActivityTracker", tracker);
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

    /** A weiboheadlines:// link, resolved through the manifest as the system resolves it. */
    private static FragmentActivity open(String uri) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull(info);
        view.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        assertEquals(MainTabActivity.class.getName(), info.activityInfo.name);
        FragmentActivity main = Robolectric.buildActivity(MainTabActivity.class, view).setup().get();
        settle();
        return main;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
