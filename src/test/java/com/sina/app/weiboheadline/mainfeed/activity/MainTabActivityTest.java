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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.discovery.main.MainDiscoveryFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.MainFeedFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragment;
import com.sina.app.weiboheadline.profile.fragment.ProfileFragment;
import com.sina.app.weiboheadline.ui.activity.PageGuideActivity;
import com.sina.app.weiboheadline.ui.activity.SplashActivity;
import com.sina.app.weiboheadline.widget.SwipeListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.LocalServer;

/** The launcher, as a first run, leads through the guide to the main screen; each bottom tab shows its fragment. */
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

    @Test
    public void launcherLeadsToTheHomeFeedAndEachTabShowsItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        settle();

        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PageGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(PageGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.ib_start_read).performClick();

        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        FragmentActivity main = Robolectric.buildActivity(MainTabActivity.class, mainIntent).setup().get();
        settle();

        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home instanceof MainFeedFragment);
        SwipeListView cards = (SwipeListView) home.getView().findViewById(R.id.listview);
        assertTrue(cards.getChildCount() > 0);

        ViewGroup bottomBar = (ViewGroup) main.findViewById(R.id.bottom_bar);
        Class<?>[] pages = {MainFeedFragment.class, MainDiscoveryFragment.class, MainVideoFragment.class, ProfileFragment.class};
        for (int position = 1; position < 4; position++) {
            bottomBar.getChildAt(position).performClick();
            settle();
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
            assertNotNull(page);
            assertTrue(pages[position].isInstance(page));
            assertTrue(page.isVisible());
            assertTrue(home.isHidden());
            dump(page.getView(), "");
            for (Fragment c : page.getChildFragmentManager().getFragments()) System.out.println("CHILD " + c + " hint=" + c.getUserVisibleHint() + " added=" + c.isAdded() + " view=" + (c.getView()!=null));
        }
    }

    static void dump(android.view.View v, String ind) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        String t = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }
}
