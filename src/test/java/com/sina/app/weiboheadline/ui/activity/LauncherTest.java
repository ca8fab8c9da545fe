package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.LocalRun;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.manager.InterestTagManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A first run from the manifest's launcher: splash, interest guide (a tag chosen reaches the server), then the main screen with the server's feed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public class LauncherTest {
    @BeforeClass
    public static void startServer() {
        Start.startServer();
    }

    @Test
    public void theLauncherLeadsThroughTheGuideToTheMainFeed() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity splash = start(launcher);
        Intent guide = waitForNext(splash);
        assertEquals(PageGuideActivity.class.getName(), guide.getComponent().getClassName());

        Activity guideScreen = start(guide);
        LocalRun.clearServed();
        guideScreen.findViewById(R.id.bt_guide_center_circle).performClick();
        guideScreen.findViewById(R.id.ib_start_read).performClick();
        // the centre tag is the first of the tags the splash's settings brought
        LocalRun.served("users/update_user_tags", "object_ids=" + InterestTagManager.getInstance().getTags().get(0).id);
        Intent main = waitForNext(guideScreen);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());

        Activity mainScreen = start(main);
        assertEquals(4, ((ViewGroup) mainScreen.findViewById(R.id.bottom_bar)).getChildCount());
        ViewGroup cards = (ViewGroup) mainScreen.findViewById(R.id.feed_list_main).findViewById(R.id.listview);
        for (int i = 0; i < 100 && cards.getChildCount() == 0; i++) {
            settle();
        }
        assertTrue("no feed cards", cards.getChildCount() > 0);
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private Intent waitForNext(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(activity.getClass().getSimpleName() + " started nothing", next);
        return next;
    }

    /** The main looper's clock moves on while the network threads come back. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(20);
    }
}
