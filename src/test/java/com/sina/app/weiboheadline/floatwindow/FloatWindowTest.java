/*
 * Exercises the floating point that FloatWindowManager adds to the window manager: started through
 * FloatLaunchReceiver's service, tapped open, cancelled mid-touch and dragged right. Each test
 * takes the last view held by the shadow window manager as the point and feeds it raw
 * MotionEvents. FloatWindowManager keeps its windows and params in static fields, so later tests
 * reset them by reflection and remove the point before asserting, which keeps one test's point out
 * of the next.
 */
package com.sina.app.weiboheadline.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.floatwindow.ui.FloatWindowActivity;
import com.sina.app.weiboheadline.receiver.FloatLaunchReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The float window, opened by its broadcast, shown over the launcher and tapped open. */
public class FloatWindowTest extends ScreenTest {

    @Test
    public void theFloatOpensTheNewsOfTheDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The float setting is switched on and earlier services are cleared, so the next started
        // service is the one the receiver started.
        FloatWindowManager.getPrefsFloat(app).open_float_window.setVal(true).commit();
        shadowOf(app).clearStartedServices();
        new FloatLaunchReceiver().onReceive(app, new Intent());
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // what the service's check does while the launcher is in front
        FloatWindowManager.updateFloatView(app);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The last view the window manager holds is taken as the point that updateFloatView just
        // added.
        View small = windows.getViews().get(windows.getViews().size() - 1);
        long now = SystemClock.uptimeMillis();
        small.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up 50 ms apart at one spot make a tap, which must start
        // FloatWindowActivity through the application.
        small.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatWindowActivity.class.getName(), open.getComponent().getClassName());
        final FloatWindowActivity window = start(open, FloatWindowActivity.class);
        assertTrue(waitFor(() -> shows(window, "央行利率背后的故事")));
    }

    /** A touch on the point that the system cancels (a call comes in) is no long press: the point stays. */
    @Test
    public void aCancelledTouchLeavesThePoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String window : new String[]{"mWindowManager", "smallWindow", "quickAccessWindow"}) {
            ReflectionHelpers.setStaticField(FloatWindowManager.class, window, null); // as in a new process
        }
        FloatWindowManager.updateFloatView(app);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View small = windows.getViews().get(windows.getViews().size() - 1);
        long now = SystemClock.uptimeMillis();
        small.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        small.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // Three seconds of main-looper time pass, so any delayed work posted by the touch has run
        // before the point is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The result is read before cleanup, so a failed assert still leaves no point behind for
        // the next test.
        boolean stays = windows.getViews().contains(small);
        FloatWindowManager.removeSmallWindow(app);
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "quickAccessWindow", null);
        assertTrue(stays);
    }

    /** The point dragged to the right half and let go there snaps to the right edge, still on the screen. */
    @Test
    public void aPointLetGoOnTheRightStaysOnTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String window : new String[]{"mWindowManager", "smallWindow", "quickAccessWindow", "smallWindowParams"}) {
            ReflectionHelpers.setStaticField(FloatWindowManager.class, window, null); // as in a new process
        }
        FloatWindowManager.updateFloatView(app);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View small = windows.getViews().get(windows.getViews().size() - 1);
        shadowOf(Looper.getMainLooper()).idle(); // shown before the finger comes
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        long now = SystemClock.uptimeMillis();
        small.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The move goes to 60 px from the right edge, in the right half on any screen wider than
        // 120 px; the up lets go at that same spot.
        small.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, screenWidth - 60, 5, 0));
        small.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, screenWidth - 60, 5, 0));

        int x = ((WindowManager.LayoutParams) small.getLayoutParams()).x;
        int width = small.getWidth();
        FloatWindowManager.removeSmallWindow(app);
        assertTrue(width > 0);
        // Snapping right gives x = screen width minus point width, e.g. 480 − 100 = 380; width > 0
        // rules out an unmeasured point, for which x = screenWidth would pass.
        assertEquals(screenWidth - width, x);
    }
}
