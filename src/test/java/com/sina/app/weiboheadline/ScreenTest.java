package com.sina.app.weiboheadline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.sina.app.weiboheadline.utils.ServerUrlManager;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import server.LocalServer;

/**
 * Screens started as the program starts them, with the Application of the manifest, the developer
 * setting pointing at the local server, and the server's account for the sign-in stand-in (as
 * README's start command does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public abstract class ScreenTest {
    protected static LocalServer server;

    /** One server for the whole run: the app keeps the address it resolved in static state. */
    @BeforeClass
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = LocalServer.start();
        }
        System.setProperty("start.server", server.apiBase());
        for (Map.Entry<String, String> entry : server.account().entrySet()) {
            System.setProperty("start.account." + entry.getKey(), entry.getValue());
        }
    }

    /** The address is read again from the setting, as in a new process (another test may have used another server). */
    @Before
    public void readServerAddressAgain() {
        ReflectionHelpers.setStaticField(ServerUrlManager.class, "cachedServerUrl", null);
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper, its clock along, until the condition holds (replies of the server arrive on it), for at most 10 s. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Whether a shown text view of the activity's window reads the text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
