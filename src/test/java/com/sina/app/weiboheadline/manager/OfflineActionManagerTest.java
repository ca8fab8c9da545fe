/*
 * Checks that saved actions leave the local action log once OfflineActionManager uploads them. One
 * test records a real tab switch on the main screen; the other saves actions around a direct
 * upload call. Both clear the manager's static instance so that a fresh manager is built, as in a
 * new process.
 */
package com.sina.app.weiboheadline.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

import org.json.JSONObject;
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
        // Cleared after the start, so the check below sees only what the bottom bar tap records.
        ActionUtils.clearActLog();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        assertFalse("the tab switch was not recorded", ActionUtils.getActLogData().isEmpty());

        // An emptied log is the sign of a finished upload; this test does not call upload itself.
        assertTrue("the server did not take the actions", waitFor(() -> ActionUtils.getActLogData().isEmpty()));
    }

    /** An action recorded while an upload is on its way is kept for the next upload. */
    @Test
    public void anActionRecordedDuringAnUploadIsKept() throws Exception {
        ReflectionHelpers.setStaticField(OfflineActionManager.class, "instance", null);
        ActionUtils.clearActLog();
        ActionUtils.saveAction(new LoginSuccessAction("30000085"));
        OfflineActionManager.getInstance().upload();
        ActionUtils.saveAction(new LoginSuccessAction("30000085"));
        // both holds the entry under key 758 after two saves. A change in it marks the end of the
        // upload, after which only the second save may remain, so cnt and the time array must each
        // count one.
        final Object both = ActionUtils.getActLogData().get("758");
        assertTrue(waitFor(() -> !both.equals(ActionUtils.getActLogData().get("758"))));

        Object left = ActionUtils.getActLogData().get("758");
        assertNotNull("the action recorded during the upload was lost", left);
        assertEquals(1, new JSONObject((String) left).getInt("cnt"));
        assertEquals(1, new JSONObject((String) left).getJSONObject("data").getJSONArray("time").length());
    }
}
