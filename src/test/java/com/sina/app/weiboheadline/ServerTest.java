package com.sina.app.weiboheadline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.application.ActivityTracker;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.common.bootstrap.AppGlobals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import server.LocalServer;

/**
 * Screens reached as a user reaches them: the manifest's Application started with the developer
 * setting on the local server and its account ready for sign-in (as README's start command does),
 * links resolved through the manifest, the activities a tap starts started in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public abstract class ServerTest {
    protected static LocalServer server;
    /** What the server logged (each request it answered) since the test began. */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.WeakHashMap<>();

    @BeforeClass
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            final PrintStream out = System.out;
            System.setOut(new PrintStream(out, true) {
                @Override
                public void write(byte[] b, int off, int len) {
                    synchronized (log) { log.write(b, off, len); }
                    super.write(b, off, len);
                }
            });
            server = LocalServer.start();
        }
        System.setProperty("start.server", server.apiBase());
        for (Map.Entry<String, String> entry : server.account().entrySet()) {
            System.setProperty("start.account." + entry.getKey(), entry.getValue());
        }
    }

    /** A new start of the app: what a process keeps from its first Application starts again. */
    @Before
    public void newProcess() {
        for (String prefs : new String[]{"settingsPrefs", "userPrefs", "globalPrefs"}) {
            ReflectionHelpers.setStaticField(SettingsUtils.class, prefs, null);
        }
        ReflectionHelpers.setStaticField(ServerUrlManager.class, "cachedServerUrl", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(com.sina.app.weiboheadline.ui.notification.OngoingNotificationManager.class, "instance", null);
        ActivityLoginDelegate.clearListeners();
        ActivityTracker tracker = new ActivityTracker();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        ReflectionHelpers.setStaticField(AppGlobals.class, "sActivityTracker", tracker);
        synchronized (log) { log.reset(); }
    }

    protected static String serverLog() {
        synchronized (log) { return log.toString(); }
    }

    /** A weiboheadlines:// link, resolved through the manifest as the system resolves it. */
    protected static Activity open(String uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("nothing handles " + uri, info);
        return start(view.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
    }

    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Back on an activity after the one it started has finished: it resumes. */
    protected static Activity comeBackTo(Activity activity) throws Exception {
        controllers.get(activity).pause().stop().restart().resume();
        settle();
        return activity;
    }

    /** A link to a running single-task activity (the main screen) reaches it as a new intent. */
    protected static void deliver(Activity running, String uri) throws Exception {
        controllers.get(running).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        settle();
    }

    /** Taps the view and starts the activity the tap started, which must be of that class. */
    protected static Activity tap(Activity on, int id, Class<? extends Activity> expected) throws Exception {
        on.findViewById(id).performClick();
        settle();
        Intent next = shadowOf(on).getNextStartedActivity();
        assertNotNull(on.getClass().getSimpleName() + " started nothing", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return start(next);
    }

    /** Signs in from the my page as a user does: a tap on the name, the sign-in screen, back on the page. */
    protected static Activity signIn() throws Exception {
        Activity main = open("weiboheadlines://my");
        tap(main, R.id.profile_user_name, ActivityLoginDelegate.class);
        waitFor(() -> BaseConfig.isLoggedIn());
        return main;
    }

    /** Runs the services the app started, as the system does. */
    protected static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(service, 0);
            String name = service.getComponent() != null ? service.getComponent().getClassName() : info.serviceInfo.name;
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create().startCommand(0, 1);
        }
        settle();
    }

    /** Whether a shown text view under the view reads the text. */
    protected static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Runs the main looper, its clock along, until the condition holds (the server's replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
