package com.sina.app.weiboheadline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.sina.app.weiboheadline.application.ActivityTracker;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.notification.OngoingNotificationManager;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.common.bootstrap.AppGlobals;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import server.LocalServer;

/**
 * Screens started as the program starts them, with the Application of the manifest, the developer
 * setting pointing at the local server, and the server's account for the sign-in stand-in (as
 * README's start command does): links resolved through the manifest, the activities a tap starts
 * started in turn, shown as the host shows them, and the local server's log lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public abstract class ScreenTest {
    protected static LocalServer server;
    /** The server's log lines (each request it answered) since the test began. */
    private static final List<String> served = new ArrayList<>();
    private static final Map<Activity, ActivityController<?>> shown = new LinkedHashMap<>();
    /** The services running in this process: one instance of each, as the system keeps them. */
    protected static final Map<Class<?>, ServiceController<?>> running = new HashMap<>();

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

    /** The run's one local server (the app keeps the address it read, as one process would). */
    @BeforeClass
    public static void startServer() {
        server = Start.startServer();
    }

    /**
     * Robolectric makes an Application per test in one process, where statics outlive it. As in a
     * new process: the settings, the server address and the session are read again from this
     * Application's (empty) files, AppGlobals' current-activity tracker follows it, the singletons
     * that keep the first Application start again and the channels are the defaults until the
     * database or the server says more.
     */
    @Before
    public void newProcess() {
        for (String prefs : new String[]{"settingsPrefs", "userPrefs", "globalPrefs"}) {
            ReflectionHelpers.setStaticField(SettingsUtils.class, prefs, null);
        }
        ReflectionHelpers.setStaticField(ServerUrlManager.class, "cachedServerUrl", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(OngoingNotificationManager.class, "instance", null);
        ActivityLoginDelegate.clearListeners();
        signOut();
        ActivityTracker tracker = new ActivityTracker();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        ReflectionHelpers.setStaticField(AppGlobals.class, "sActivityTracker", tracker);
        ReflectionHelpers.setStaticField(CateCacheManager.class, "defaultCates", new LinkedHashMap<>());
        ReflectionHelpers.callStaticMethod(CateCacheManager.class, "initDefaultCates");
        ReflectionHelpers.setStaticField(CateCacheManager.class, "instance", ReflectionHelpers.callConstructor(CateCacheManager.class));
        clearServed();
        shown.clear();
        running.clear();
        // the host's media player plays any video it is given for a minute (Robolectric's needs to be told)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** A sign-in of this test does not outlive it (the next test is another process). */
    @After
    public void signOut() {
        BaseConfig.token = null;
        BaseConfig.uid = null;
        BaseConfig.expireTime = 0;
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shown.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Shows the activity the intent names as the host does: created, resumed, its window given the focus. */
    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        shown.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> expected) throws Exception {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(start(intent));
    }

    /** A weiboheadlines:// link, resolved through the manifest as the system resolves it. */
    protected static Activity open(String uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("nothing handles " + uri, info);
        return start(view.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
    }

    protected static <T extends Activity> T open(String uri, Class<T> expected) throws Exception {
        Activity activity = open(uri);
        assertEquals(expected.getName(), activity.getClass().getName());
        return expected.cast(activity);
    }

    /** Back on an activity after the one it started has finished: it resumes, with that one's result if it asked for one. */
    protected static Activity comeBackTo(Activity activity) throws Exception {
        Activity finished = null;
        for (Activity a : shown.keySet()) if (a != activity && a.isFinishing()) finished = a;
        Start.comeBack(shown.get(activity).pause().stop(), finished);
        settle();
        return activity;
    }

    /** A link or push that reaches the shown activity again (onNewIntent, as the host delivers it to a single-task one). */
    protected static void deliver(Activity running, Intent intent) throws Exception {
        shown.get(running).newIntent(intent);
        settle();
    }

    protected static void deliver(Activity running, String uri) throws Exception {
        deliver(running, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** The activity that this one started (or the Application, for activities started from it). */
    protected static Intent next(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            step(10);
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return next;
    }

    /** Taps the view and starts the activity the tap started, which must be of that class. */
    protected static <T extends Activity> T tap(Activity on, int id, Class<T> expected) throws Exception {
        on.findViewById(id).performClick();
        return start(next(on), expected);
    }

    /** Signs in from the my page as a user does: a tap on the name, the sign-in screen, back on the page. */
    protected static Activity signIn() throws Exception {
        Activity main = open("weiboheadlines://my");
        tap(main, R.id.profile_user_name, ActivityLoginDelegate.class);
        assertTrue(waitFor(BaseConfig::isLoggedIn));
        return main;
    }

    /** Runs the services the app started, as the system does (Start.startServices). */
    protected static void runStartedServices() throws Exception {
        Start.startServices(running);
        settle();
    }

    /** What the server logged since the test began, a line a request. */
    protected static String serverLog() {
        synchronized (served) {
            return String.join("\n", served);
        }
    }

    /** Waits for the server to answer this API path with these parameters (name=value each); returns the log line. */
    protected static String served(String path, String... params) throws Exception {
        final String[] line = new String[1];
        waitFor(() -> {
            synchronized (served) {
                for (String s : served) {
                    boolean all = s.contains(" /2/" + path + " ");
                    for (String p : params) all &= s.matches(".*[{ ]" + Pattern.quote(p) + "[,}].*");
                    if (all) line[0] = s;
                }
            }
            return line[0] != null;
        });
        assertNotNull("the server was not asked for " + path + " " + String.join(" ", params), line[0]);
        return line[0];
    }

    /** Forgets the server's log so far. */
    protected static void clearServed() {
        synchronized (served) {
            served.clear();
        }
    }

    /** Runs the main looper, its clock along, until the condition holds (replies of the server arrive on it), for at most 20 s (CI's cores may be slow and few). */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            step(5);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The main looper's clock moves on (2 s) while the network threads come back. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            step(10);
            Thread.sleep(20);
        }
    }

    /** Frames of 20 ms: the looper runs and the host draws each window that has the focus (scrolls and flings move on in draw). */
    private static void step(int frames) {
        for (int frame = 0; frame < frames; frame++) {
            Start.task(shown.keySet()); // the task the device reports: the shown activities
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Activity activity : shown.keySet()) {
                View decor = activity.getWindow().getDecorView();
                if (!activity.isDestroyed() && activity.hasWindowFocus() && decor.getWidth() > 0 && decor.getHeight() > 0) {
                    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    /** Whether a shown text view of the activity's window reads the text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown text view under the view reads the text. */
    protected static boolean shows(View view, String text) {
        return Start.showing(view, text) != null;
    }

    /** The ongoing notification (id 0) as its layout shows it, or null while none stands. */
    protected static View ongoing() {
        Application app = RuntimeEnvironment.getApplication();
        Notification ongoing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return ongoing == null ? null : ongoing.contentView.apply(app, new FrameLayout(app));
    }

    /** The first view of that class under the view (itself included), or null. */
    protected static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
