package com.sina.app.weiboheadline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sina.app.weiboheadline.application.ActivityTracker;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.common.bootstrap.AppGlobals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share beside {@link Start#startServer()}: a new process's state, screens opened
 * through the manifest and shown as the host shows them, and the local server's log lines (kept from the
 * time this class loads).
 */
public final class LocalRun {
    private static final List<String> served = new ArrayList<>();
    private static final Map<Activity, ActivityController<?>> shown = new LinkedHashMap<>();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[server]")) {
                    synchronized (served) {
                        served.add(line);
                    }
                }
                super.println(line);
            }
        });
    }

    /**
     * A device has one Application per process; Robolectric makes one per test in the same process, where
     * statics outlive it. As in a new process: the settings and the server address are read again from
     * this Application's files, AppGlobals' current-activity tracker (registered once) follows it, and the
     * channels are the defaults until the database or the server says more. Call it in @Before.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(SettingsUtils.class, "settingsPrefs", null);
        ReflectionHelpers.setStaticField(ServerUrlManager.class, "cachedServerUrl", null);
        ActivityTracker tracker = new ActivityTracker();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        ReflectionHelpers.setStaticField(AppGlobals.class, "sActivityTracker", tracker);
        ReflectionHelpers.setStaticField(CateCacheManager.class, "defaultCates", new LinkedHashMap<>());
        ReflectionHelpers.callStaticMethod(CateCacheManager.class, "initDefaultCates");
        ReflectionHelpers.setStaticField(CateCacheManager.class, "instance", ReflectionHelpers.callConstructor(CateCacheManager.class));
        clearServed();
        shown.clear();
    }

    /** A weiboheadlines:// link, resolved through the manifest as the system resolves it. */
    public static <T extends Activity> T open(String uri, Class<T> expected) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull(uri, info);
        assertEquals(expected.getName(), info.activityInfo.name);
        view.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return start(view, expected);
    }

    /** Shows the activity as the host does: created, resumed, its window given the focus. */
    public static <T extends Activity> T start(Intent intent, Class<T> cls) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        T activity = controller.get();
        shown.put(activity, controller);
        settle();
        return activity;
    }

    /** A link or push that reaches the shown activity again (onNewIntent, as the host delivers it). */
    public static void deliver(Activity activity, Intent intent) throws InterruptedException {
        shown.get(activity).newIntent(intent);
        settle();
    }

    /** The activity that this one started (or the Application, for activities started from it). */
    public static Intent next(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            settle(1);
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return next;
    }

    /** Waits for the server to answer this API path with these parameters (name=value each); returns the log line. */
    public static String served(String path, String... params) throws InterruptedException {
        final String[] line = new String[1];
        waitFor(() -> {
            synchronized (served) {
                for (String s : served) {
                    boolean all = s.contains(" /2/" + path + " ");
                    for (String p : params) all &= s.matches(".*[{ ]" + java.util.regex.Pattern.quote(p) + "[,}].*");
                    if (all) line[0] = s;
                }
            }
            return line[0] != null;
        });
        return line[0];
    }

    /** Forgets the server's log so far. */
    public static void clearServed() {
        synchronized (served) {
            served.clear();
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The main looper's clock moves on while the network threads come back. */
    public static void settle() throws InterruptedException {
        settle(10);
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            for (int frame = 0; frame < 10; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                drawFrames();
            }
            Thread.sleep(20);
        }
    }

    /** The host draws each shown window's frame (scrolls and flings move on in draw). */
    private static void drawFrames() {
        for (Activity activity : shown.keySet()) {
            View decor = activity.getWindow().getDecorView();
            if (!activity.isDestroyed() && decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }
}
