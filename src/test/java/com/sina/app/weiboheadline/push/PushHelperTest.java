/*
 * Checks that initPush ends with PushHelper.alias set, starting from an emptied alias on a plain
 * Application.
 */
package com.sina.app.weiboheadline.push;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sina.common.bootstrap.AppConfig;
import com.sina.common.bootstrap.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushHelperTest {

    @Test
    public void xiaomiRegistrationReachesTheReceiverWhichKeepsTheAlias() {
        Application app = RuntimeEnvironment.getApplication();
        // AppGlobals is initialised before initPush, and the alias is emptied so that only this
        // run can fill it.
        AppGlobals.init(app, null, new AppConfig());
        PushHelper.alias = "";

        PushHelper.initPush(app);
        // Idling the main looper runs the work posted during init before the alias is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PushHelper.alias.isEmpty());
    }
}
