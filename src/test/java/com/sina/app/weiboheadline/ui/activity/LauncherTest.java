package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.manager.InterestTagManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A first run from the manifest's launcher: splash, interest guide (a tag chosen reaches the server), then the main screen with the server's feed; a later run shows the launch ad, whose page goes back to the main screen. */
public class LauncherTest extends ScreenTest {
    @Test
    public void theLauncherLeadsThroughTheGuideToTheMainFeed() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        PageGuideActivity guide = start(next(start(launcher, SplashActivity.class)), PageGuideActivity.class);
        clearServed();
        guide.findViewById(R.id.bt_guide_center_circle).performClick();
        guide.findViewById(R.id.ib_start_read).performClick();
        // the centre tag is the first of the tags the splash's settings brought
        served("users/update_user_tags", "object_ids=" + InterestTagManager.getInstance().getTags().get(0).id);

        MainTabActivity main = start(next(guide), MainTabActivity.class);
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildCount());
        ViewGroup cards = (ViewGroup) main.findViewById(R.id.feed_list_main).findViewById(R.id.listview);
        assertTrue("no feed cards", waitFor(() -> cards.getChildCount() > 0));

        // a later start: no guide, the launch ad the settings brought (its picture from the app's files), then the main screen
        SplashActivity later = start(launcher, SplashActivity.class);
        assertTrue(waitFor(() -> ((ImageView) later.findViewById(R.id.iv_hongbaofei)).getDrawable() != null));
        MainTabActivity again = start(next(later), MainTabActivity.class);

        // the user leaves the app; at the next start a tap on the ad opens its page, alone in the task: Back there leads to the main screen
        main.finish();
        again.finish();
        SplashActivity third = start(launcher, SplashActivity.class);
        assertTrue(waitFor(() -> ((ImageView) third.findViewById(R.id.iv_hongbaofei)).getDrawable() != null));
        third.findViewById(R.id.iv_hongbaofei).performClick();
        OperationEventDetailActivity page = start(next(third), OperationEventDetailActivity.class);
        page.onBackPressed();
        start(next(page), MainTabActivity.class);
    }
}
