/*
 * Follows one wake-up of the push service from start to end. GuardManager starts the proxy service
 * when the application is created. A broadcast from another app makes GReceiver start that proxy
 * again with the start-push action. The facade then handles that same intent and, since push is
 * marked as not initialized, calls the listener's onInit. Each step takes its intent from
 * Robolectric's queue of started services, so the order of the calls decides which intent each
 * assertion sees.
 */
package com.sina.push.gd.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sina.push.GuardManager;
import com.sina.push.PushProxyFacade;
import com.sina.push.gd.control.PushListener;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.util.PushPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuardWakeUpTest {

    /**
     * The class name that GuardConfig is given as its proxy service. Every started intent in this
     * test must point at it.
     */
    private static final String PROXY = "com.sina.app.weiboheadline.daemon.HLPushServiceProxy";

    /**
     * The main process stores and starts the proxy service; a later wake-up from
     * another app starts it again, and the proxy's facade asks the app to init push while push was
     * never initialized.
     */
    @Test
    public void aWakeUpFromAnotherAppEndsInThePushInit() {
        Application app = RuntimeEnvironment.getApplication();
        GuardConfig config = new GuardConfig.Builder().setProxyService(PROXY).setConfigConfig(true, null).build();
        GuardManager.getInstance(config).doOnApplicationCreate(app);
        // getNextStartedService takes the earliest intent not yet read, so the read at 189 gets
        // the wake-up and not this one.
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals(PROXY, first.getComponent().getClassName());
        // The default passed is 0, so the assertion also shows that the start_code extra was set.
        assertEquals(-2L, first.getLongExtra("start_code", 0));

        // A wake broadcast that names another app as its sender in "from".
        new GReceiver().onReceive(app, new Intent("wake").putExtra("from", "partner"));
        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals(PROXY, wake.getComponent().getClassName());
        assertEquals("com.sina.push.ACTION_START_PUSH", wake.getAction());

        // Marks push as not initialized, which is the state in which the facade should ask the app
        // to init.
        PushPreference.getInstance(app).setAlreadyInit(0);
        final boolean[] initAsked = {false};
        PushProxyFacade facade = new PushProxyFacade(app, config);
        facade.setListener(new PushListener() {
            public void onInit() { initAsked[0] = true; }
            public void onRefresh() { }
            public void onAwake() { }
            public boolean shouldStart() { return true; }
        });
        // The facade gets the exact intent that the receiver started, so the test covers the whole
        // chain from receiver to onInit.
        facade.onHandleIntent(wake);
        assertTrue(initAsked[0]);
    }
}
