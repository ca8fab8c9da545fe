package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** On the first run the launcher screen leads to the interest guide, and the guide to the home tabs. */
public class SplashActivityTest extends ScreenTest {

    @Test
    public void firstRunGoesThroughTheGuideToTheTabs() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        final SplashActivity splash = start(SplashActivity.class, launcher).get();
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(PageGuideActivity.class.getName(), next[0].getComponent().getClassName());

        PageGuideActivity guide = start(PageGuideActivity.class, next[0]).get();
        guide.findViewById(R.id.ib_start_read).performClick();
        Intent tabs = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
    }
}
