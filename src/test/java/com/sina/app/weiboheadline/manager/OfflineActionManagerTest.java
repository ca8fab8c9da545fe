package com.sina.app.weiboheadline.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Actions recorded on the main screen are kept and uploaded to the server on the manager's next tick. */
public class OfflineActionManagerTest extends ScreenTest {

    @Test
    public void actionsOfTheMainScreenAreUploadedOnTheNextTick() throws Exception {
        // a new process: the manager is created anew
        ReflectionHelpers.setStaticField(OfflineActionManager.class, "instance", null);
        Activity main = start(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).get();
        ActionUtils.clearActLog();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        assertFalse("the tab switch was not recorded", ActionUtils.getActLogData().isEmpty());

        assertTrue("the server did not take the actions", waitFor(() -> ActionUtils.getActLogData().isEmpty()));
    }
}
