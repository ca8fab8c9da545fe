package com.sina.app.weiboheadline.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 59: actions recorded on the main screen are kept and uploaded to the server on the manager's next tick. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public class OfflineActionManagerTest {
    @BeforeClass
    public static void startServer() {
        Start.startServer();
    }

    @Test
    public void actionsOfTheMainScreenAreUploadedOnTheNextTick() throws Exception {
        // a new process: the manager is created anew
        ReflectionHelpers.setStaticField(OfflineActionManager.class, "instance", null);
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ActionUtils.clearActLog();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        assertFalse("the tab switch was not recorded", ActionUtils.getActLogData().isEmpty());

        for (int i = 0; i < 100 && !ActionUtils.getActLogData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue("the server did not take the actions", ActionUtils.getActLogData().isEmpty());
    }
}
