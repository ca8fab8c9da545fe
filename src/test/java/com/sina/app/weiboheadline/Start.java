package com.sina.app.weiboheadline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.LocalServer;
import server.PushServer;

/**
 * README's start command: the app in Robolectric, its host here, started as a user starts it.
 * <pre>
 * mvn -q test -Dtest=Start                                  the launcher
 * mvn -q test -Dtest=Start -Dstart.activity=ui.activity.X   a named activity (under the app's package or full)
 * mvn -q test -Dtest=Start -Dstart.uri=weiboheadlines://... an ACTION_VIEW, resolved through the manifest
 * mvn -q test -Dtest=Start -Dstart.broadcast=ACTION          a broadcast
 *   -Dstart.extras=k=v,n:int=1,b:boolean=true,l:long=2       extras for any of these
 *   -Dstart.push={json}                                      a push message that the push server (stubs) sends to
 *                                                            the app's channel once it logs in
 *   -Dstart.mipush={json}                                    with com.xiaomi.mipush.RECEIVE_MESSAGE: a message of the
 *                                                            MiPush stand-in (pass-through; its content the URL-encoded json)
 *   -Dstart.click=id_name,other_id                           views to click by id name, in turn, in the top-most shown
 *                                                            window that holds one (a dialog, a popup window, else the
 *                                                            activity); id_name[i] clicks that view's i-th child
 *                                                            (bottom_bar[1]: the second tab; main_follow_tab[0][1]: a
 *                                                            child's child); text:TEXT the view that shows TEXT (or the
 *                                                            one under it that takes taps: a row with android:onClick);
 *                                                            long:id_name (long:text:TEXT) a long press;
 *                                                            id_name=text types the text into that view;
 *                                                            ime the keyboard's action key on the focused view (the
 *                                                            action it asks for; ime:search, ime:send ... that key);
 *                                                            dialog taps the dialog's positive button;
 *                                                            back the Back key (down and up) to the top window;
 *                                                            launcher starts the launcher again, the app's files kept;
 *                                                            an activity that a click starts is followed; when it
 *                                                            finishes, the one below gets its result and shows again
 *                                                            (notification: the latest notification;
 *                                                            notification:TITLE: its action button;
 *                                                            notification#id: a view of a notification's layout;
 *                                                            alarm:CODE: the alarm set with that request code goes off)
 *   -Dstart.permissions=deny                                 the user denies what the app asks (default: allows)
 *   -Dstart.version=192001                                   an older install, of that version code
 *   -Dstart.network=wifi                                     the device is on Wi-Fi (default: mobile data)
 *   -Dstart.apps=com.tencent.mm,com.sina.weibo               other apps the device has; what the app hands one prints
 *                                                            as "== hand to PACKAGE"
 * </pre>
 * Each screen prints with its shown windows (dialogs, popup windows), the size of each picture an
 * ImageView shows and the address each WebView loaded.
 * It starts the local server (stubs/server) first and points the app at it as a user of the app's
 * developer switch does: the test server on, the server's address (with its /2/ path) stored, and
 * the server's account ready for sign-in, all before the Application starts.
 */
public class Start {
    static final String PKG = "com.sina.app.weiboheadline";

    @Test
    public void start() {
        try {
            Class.forName(PKG + ".application.HeadlineApplication", false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage() + " is not in the build yet (see the excludes list in pom.xml); nothing to start.");
            return;
        }
        LocalServer server = startServer();
        try {
            Result result = JUnitCore.runClasses(App.class);
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
        } finally {
            server.stop();
        }
    }

    private static LocalServer server;

    /**
     * Starts the local server (once per run: the app keeps the address it read, as one process
     * would) and keeps its address and account for {@link DeveloperSetting}, which stores them when
     * the Application attaches. A test calls this before its Application starts.
     */
    public static synchronized LocalServer startServer() {
        if (server == null) {
            // the push SDK's gateway name leads to the push server's own loopback address (the JDK
            // reads the hosts file once, when InetAddress starts: so before the servers open)
            System.setProperty("jdk.net.hosts.file", PushServer.HOSTS);
            try {
                server = LocalServer.start();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            // and its two HTTP hosts reach the local server as their proxy
            java.net.ProxySelector.setDefault(server.push.proxy(java.net.ProxySelector.getDefault()));
            // -Dstart.push={json}: the push server sends it to the app's channel once that logs in
            if (System.getProperty("start.push") != null) server.push.send(System.getProperty("start.push"));
        }
        System.setProperty("start.server", server.apiBase());
        for (Map.Entry<String, String> entry : server.account().entrySet()) {
            System.setProperty("start.account." + entry.getKey(), entry.getValue());
        }
        return server;
    }

    /**
     * The system's download provider, which Robolectric's DownloadManager leaves out: each request
     * the app enqueued is fetched from its address (the local server), written where the request
     * says, marked successful, and announced to the app with DOWNLOAD_COMPLETE and its id.
     */
    public static void completeDownloads() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; downloads.getRequest(id) != null; id++) {
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) continue;
            try (java.io.InputStream in = new java.net.URL(request.getUri().toString()).openStream()) {
                java.io.File file = new java.io.File(request.getDestination().getPath());
                file.getParentFile().mkdirs();
                long size = java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                request.setTotalSize(size);
                request.setBytesSoFar(size);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (java.io.IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            System.out.println("== download " + id + " " + request.getUri() + ": " + (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL ? "done" : "failed"));
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(PKG).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** Runs the services the app started, as the system does (each resolved through the manifest, then startService). */
    public static void startServices(Map<Class<?>, org.robolectric.android.controller.ServiceController<?>> running) {
        Intent service;
        while ((service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                ComponentName component = service.getComponent();
                if (component == null) {
                    ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0);
                    if (info == null) {
                        System.out.println("== no service for " + service);
                        continue;
                    }
                    component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                }
                System.out.println("== service " + service);
                startService(running, component, service);
            } catch (ClassNotFoundException e) {
                System.out.println("== service class not found: " + service);
            }
        }
    }

    /**
     * Starts a service as the system does: one instance per service, started again for each intent,
     * and listed among the running services in the process its manifest entry names (the push SDK
     * asks whether its channel runs before it opens another).
     */
    public static Service startService(Map<Class<?>, org.robolectric.android.controller.ServiceController<?>> running,
                                ComponentName component, Intent intent) throws ClassNotFoundException {
        Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
        org.robolectric.android.controller.ServiceController<?> service = running.get(cls);
        if (service == null) {
            running.put(cls, service = Robolectric.buildService(cls, intent).create());
            Context app = org.robolectric.RuntimeEnvironment.getApplication();
            android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = component;
            try {
                info.process = app.getPackageManager().getServiceInfo(component, 0).processName;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                info.process = app.getPackageName();
            }
            info.pid = android.os.Process.myPid();
            info.started = true;
            List<android.app.ActivityManager.RunningServiceInfo> listed = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
            listed.add(info);
            shadowOf(am).setServices(listed);
        }
        return service.withIntent(intent).startCommand(0, 1).get();
    }

    /** The first alarm the app set whose PendingIntent passes the test (its request code, its intent), or null. */
    public static android.app.PendingIntent alarm(java.util.function.Predicate<org.robolectric.shadows.ShadowPendingIntent> which) {
        android.app.AlarmManager am = (android.app.AlarmManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && which.test(shadowOf(a.operation))) return a.operation;
        }
        return null;
    }

    /**
     * What a user of the developer switch has stored when the app starts (projectTest/is_test_server
     * on, setting/test_server_address the server's address), and the server's account for the
     * sign-in stand-in (SsoHandler.ACCOUNT_PREFS), written before the Application's own
     * attachBaseContext reads them.
     */
    @Implements(className = PKG + ".application.HeadlineApplication", isInAndroidSdk = false)
    public static class DeveloperSetting extends ShadowApplication {
        @RealObject
        Application app;

        @Implementation
        protected void attachBaseContext(Context base) {
            String address = System.getProperty("start.server");
            if (address != null) {
                base.getSharedPreferences("projectTest", Context.MODE_PRIVATE).edit().putBoolean("is_test_server", true).commit();
                base.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("test_server_address", address).commit();
                SharedPreferences.Editor account = base.getSharedPreferences(com.sina.weibo.sdk.auth.sso.SsoHandler.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit();
                for (String key : new String[]{"uid", "access_token", "refresh_token", "expires_in", "userName"}) {
                    account.putString(key, System.getProperty("start.account." + key, ""));
                }
                account.commit();
            }
            // the device's external storage is mounted and has room; -Dstart.version=N: an older install, of that version code
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
            if (System.getProperty("start.version") != null) {
                shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(PKG).versionCode = Integer.getInteger("start.version");
            }
            // -Dstart.network=wifi: the device is on Wi-Fi (by default on mobile data)
            if ("wifi".equals(System.getProperty("start.network"))) {
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) base.getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
                shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
                shadowOf(cm).setActiveNetworkInfo(wifi);
            }
            // -Dstart.apps=com.tencent.mm,...: the other apps the device has, each of a current version and taking shares (ACTION_SEND)
            for (String other : System.getProperty("start.apps", "").split(",")) {
                if (!other.isEmpty()) install(base.getPackageManager(), other);
            }
            Shadow.directlyOn(app, PKG + ".application.HeadlineApplication", "attachBaseContext",
                    ClassParameter.from(Context.class, base));
        }
    }

    /** Another app on the device: installed at a current version, with an activity that takes a text share (ACTION_SEND). */
    private static void install(android.content.pm.PackageManager pm, String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.versionCode = Integer.MAX_VALUE;
        shadowOf(pm).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        android.content.IntentFilter filter = android.content.IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addActivityIfNotPresent(share);
        shadowOf(pm).addIntentFilterForActivity(share, filter);
    }

    /**
     * The app's running task as the device reports it (ActivityManager.getRunningTasks): the
     * activities shown, bottom to top, that have not finished; its base and top and their number.
     */
    static void task(Iterable<Activity> activities) {
        List<Activity> live = new ArrayList<>();
        for (Activity a : activities) if (a != null && !a.isFinishing()) live.add(a);
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!live.isEmpty()) {
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.baseActivity = live.get(0).getComponentName();
            task.topActivity = live.get(live.size() - 1).getComponentName();
            task.numActivities = live.size();
            tasks.add(task);
        }
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /**
     * The device's user, who allows what the app asks for (-Dstart.permissions=deny: one who
     * denies): each runtime permission request is answered after the system's dialog, as the
     * system answers it (onRequestPermissionsResult). Given to every test by robolectric.properties.
     */
    @Implements(Activity.class)
    public static class User extends org.robolectric.shadows.ShadowActivity {
        @Implementation
        protected void requestPermissions(String[] permissions, int requestCode) {
            boolean allow = !"deny".equals(System.getProperty("start.permissions"));
            int[] results = new int[permissions.length];
            if (allow) shadowOf(realActivity.getApplication()).grantPermissions(permissions);
            else java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
            System.out.println("== permission " + String.join(", ", permissions) + (allow ? ": allowed" : ": denied"));
            new android.os.Handler(Looper.getMainLooper()).post(() -> realActivity.onRequestPermissionsResult(requestCode, permissions, results));
        }
    }

    /**
     * Pictures from files (file: addresses, as ImageView.setImageURI takes them) decode in the host
     * as on a device: Robolectric's decoder reads no file descriptor (and closing one fails on
     * Java 17), so the file is read as a stream. Given to every test by robolectric.properties.
     */
    @Implements(value = android.graphics.ImageDecoder.class, isInAndroidSdk = false)
    public static class Pictures extends org.robolectric.shadows.ShadowImageDecoder {
        @Implementation
        protected static android.graphics.ImageDecoder.Source createSource(android.content.ContentResolver resolver, Uri uri, android.content.res.Resources res) {
            if (!"file".equals(uri.getScheme())) {
                return Shadow.directlyOn(android.graphics.ImageDecoder.class, "createSource", ClassParameter.from(android.content.ContentResolver.class, resolver),
                        ClassParameter.from(Uri.class, uri), ClassParameter.from(android.content.res.Resources.class, res));
            }
            java.io.File file = new java.io.File(uri.getPath());
            try {
                return android.graphics.ImageDecoder.createSource(res, new java.io.ByteArrayInputStream(java.nio.file.Files.readAllBytes(file.toPath())));
            } catch (java.io.IOException e) {
                return android.graphics.ImageDecoder.createSource(file); // its decoding fails as on a device (no such file)
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = DeveloperSetting.class)
    public static class App {
        private Activity current;
        /** The activities under the current one: when it finishes, the one below shows again. */
        private final java.util.Deque<ActivityController<?>> below = new java.util.ArrayDeque<>();
        private ActivityController<?> controller;
        private final Map<Class<?>, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();

        @Test
        public void run() throws Exception {
            Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
            System.out.println("== application " + app.getClass().getName());
            // the device's screen is in touch mode once tapped (a tap started the app): no view keeps a focus that a key would move first
            ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
            // the host's media player plays any video it is given for a minute (Robolectric's needs to be told)
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
            String broadcast = System.getProperty("start.broadcast");
            if (broadcast != null) {
                Intent intent = extras(new Intent(broadcast).setPackage(PKG));
                String mipush = System.getProperty("start.mipush");
                if (mipush != null) {
                    if (!intent.hasExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_TYPE)) {
                        intent.putExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_TYPE, com.xiaomi.mipush.sdk.PushMessageReceiver.TYPE_PASS_THROUGH);
                    }
                    intent.putExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_MESSAGE, new com.xiaomi.mipush.sdk.MiPushMessage(
                            "1", new org.json.JSONObject(mipush).optString("title"), java.net.URLEncoder.encode(mipush, "UTF-8")));
                }
                System.out.println("== broadcast " + intent);
                app.sendBroadcast(intent);
                follow();
            } else {
                launch(startIntent(app));
            }
            String clicks = System.getProperty("start.click", "");
            for (String id : clicks.split(",")) {
                if (id.startsWith("notification")) {
                    tapNotification(id);
                    continue;
                }
                if (id.startsWith("alarm:")) {
                    fireAlarm(Integer.parseInt(id.substring(6)));
                    continue;
                }
                if (id.equals("dialog")) {
                    clickDialog();
                    continue;
                }
                if (id.equals("launcher")) {
                    relaunch();
                    continue;
                }
                if (id.isEmpty() || current == null) continue;
                List<View> windows = windows();
                View top = windows.get(windows.size() - 1);
                if (id.equals("back")) {
                    // the Back key as the device sends it, down and up, to the top window (an activity: its onKeyDown, onBackPressed)
                    System.out.println("== back");
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    follow();
                    continue;
                }
                if (id.startsWith("ime")) {
                    // the keyboard's action key on the view that has the focus: the action the view asks for, or ime:search (send, go, done, next)
                    View focused = top.findFocus();
                    EditorInfo editor = new EditorInfo();
                    android.view.inputmethod.InputConnection input = focused == null ? null : focused.onCreateInputConnection(editor);
                    int action = id.startsWith("ime:") ? EditorInfo.class.getField("IME_ACTION_" + id.substring(4).toUpperCase()).getInt(null) : editor.imeOptions & EditorInfo.IME_MASK_ACTION;
                    System.out.println("== " + id + (input == null ? ": no text view has the focus" : " (action " + action + ") on " + name(focused)));
                    if (input == null) continue;
                    input.performEditorAction(action);
                    follow();
                    continue;
                }
                boolean hold = id.startsWith("long:");
                String text = id.contains("=") && !id.startsWith("text:") ? id.substring(id.indexOf('=') + 1) : null;
                String step = (text == null ? id : id.substring(0, id.indexOf('='))).substring(hold ? 5 : 0);
                // name[i]: the i-th child of the view with that id (the bottom bar's tabs have no ids); text:T a view that shows T
                String name = step.startsWith("text:") ? step : step.replaceFirst("(\\[\\d+\\])+$", "");
                int res = current.getResources().getIdentifier(name, "id", PKG);
                // in the top-most shown window that holds it (a dialog, a popup, else the activity)
                View view = null;
                for (int w = windows.size() - 1; w >= 0 && view == null; w--) {
                    view = step.startsWith("text:") ? showing(windows.get(w), step.substring(5)) : shown(windows.get(w), v -> res != 0 && v.getId() == res);
                }
                // a tap on a text lands on the view under it that takes taps (a row with only android:onClick)
                while (step.startsWith("text:") && view != null && !(hold ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) view = (View) view.getParent();
                for (String i : step.substring(name.length()).replace("]", "").split("\\[")) {
                    if (!i.isEmpty()) view = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(Integer.parseInt(i)) : null;
                }
                System.out.println("== " + (text != null ? "type " : hold ? "long press " : "click ") + step + (view == null ? ": no such view on screen" : ""));
                if (view != null) {
                    if (text != null) {
                        // typing goes to the view the user taps first, which takes the focus
                        view.requestFocus();
                        shadowOf(current).setCurrentFocus(view);
                        ((TextView) view).setText(text);
                    }
                    else if (hold) view.performLongClick();
                    else view.performClick();
                    follow();
                }
            }
        }

        /** launcher: the user leaves the app and starts it again from the launcher; what the app stored stays. */
        private void relaunch() throws Exception {
            System.out.println("== launcher again");
            if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
            while (!below.isEmpty()) below.pop().destroy();
            current = null;
            controller = null;
            launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG));
        }

        /** dialog: taps the positive button of the dialog on screen. */
        private void clickDialog() throws Exception {
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("== click dialog" + (dialog == null || !dialog.isShowing() ? ": no dialog on screen" : ""));
            if (dialog == null || !dialog.isShowing()) return;
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            follow();
        }

        /** alarm:CODE in -Dstart.click: the alarm the app set with a PendingIntent of that request code goes off. */
        private void fireAlarm(int code) throws Exception {
            android.app.PendingIntent alarm = alarm(p -> p.getRequestCode() == code);
            System.out.println("== alarm " + code + ": " + (alarm == null ? "none set" : shadowOf(alarm).getSavedIntent()));
            if (alarm == null) return;
            alarm.send();
            follow();
        }

        /** notification: taps the latest notification; notification:TITLE: its action button of that title. */
        private void tapNotification(String id) throws Exception {
            NotificationManager nm = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> all = shadowOf(nm).getAllNotifications();
            if (all.isEmpty()) {
                System.out.println("== click " + id + ": no notification");
                return;
            }
            if (id.startsWith("notification#")) {
                // a view of a notification's own layout (the ongoing notification's buttons)
                Context app = org.robolectric.RuntimeEnvironment.getApplication();
                int res = app.getResources().getIdentifier(id.substring(13), "id", PKG);
                View view = null;
                for (Notification c : all) {
                    View applied = c.contentView == null ? null : c.contentView.apply(app, new android.widget.FrameLayout(app));
                    if (applied != null && applied.findViewById(res) != null) view = applied.findViewById(res);
                }
                System.out.println("== click " + id + (view == null ? ": no such view in a notification" : ""));
                if (view == null) return;
                view.performClick();
                follow();
                return;
            }
            Notification n = all.get(all.size() - 1);
            android.app.PendingIntent pi = n.contentIntent;
            if (id.startsWith("notification:")) {
                pi = null;
                for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
                    if (id.substring(13).contentEquals(a.title)) pi = a.actionIntent;
                }
            }
            System.out.println("== click " + id + (pi == null ? ": no such action" : ""));
            if (pi == null) return;
            pi.send();
            follow();
        }

        private Intent startIntent(Context context) throws ClassNotFoundException {
            String activity = System.getProperty("start.activity");
            String uri = System.getProperty("start.uri");
            Intent intent;
            if (activity != null) {
                String name = activity.startsWith(".") || !activity.contains(PKG) && !activity.startsWith("com.") ? PKG + "." + activity.replaceFirst("^\\.", "") : activity;
                intent = new Intent(context, Class.forName(name));
            } else if (uri != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            } else {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
            }
            return extras(intent);
        }

        private void launch(Intent intent) throws Exception {
            for (int hop = 0; intent != null && hop < 6; hop++) {
                ComponentName component = intent.getComponent();
                if (component == null) {
                    ResolveInfo info = current != null ? current.getPackageManager().resolveActivity(intent, 0)
                            : org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                    if (info == null || info.activityInfo == null) {
                        System.out.println("== nothing on the device handles " + intent + (intent.getData() == null ? "" : " " + intent.getDataString()));
                        return;
                    }
                    component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    intent.setComponent(component);
                }
                if (!PKG.equals(component.getPackageName())) {
                    // another app's screen: the device hands it the intent (this run shows the app's own screens)
                    System.out.println("== hand to " + component.getPackageName() + " " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
                    return;
                }
                System.out.println("== start " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
                Class<? extends Activity> cls;
                try {
                    cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("== " + component.getClassName() + " is not in the build yet (see the excludes list in pom.xml)");
                    return;
                }
                if (current != null && !current.isFinishing() && controller != null && controller.get() == current) {
                    below.push(controller.pause().stop());
                }
                // the host gives the top activity's window the focus once it is shown
                controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
                current = controller.get();
                intent = settled();
                if (intent == null) intent = backIfFinished();
            }
        }

        /** After a step: the screen settles and shows, then the activity it started, or, when it finished, the one below it. */
        private void follow() throws Exception {
            Intent next = settled();
            launch(next != null ? next : backIfFinished());
        }

        /** When the current activity has finished, the one below it shows again; what that one starts next. */
        private Intent backIfFinished() throws InterruptedException {
            if (current == null || !current.isFinishing() || below.isEmpty()) return null;
            controller = comeBack(below.pop(), current);
            current = controller.get();
            System.out.println("== back to " + current.getClass().getName());
            return settled();
        }

        /** Lets the screen settle and prints it; the activity that was started meanwhile, if any. */
        private Intent settled() throws InterruptedException {
            settle();
            printScreen();
            return next();
        }

        /** The activity that the current one started, if any, for the chain to follow. */
        private Intent next() {
            Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next;
        }

        /** Lets the main looper run, with the clock, while background work (network, tasks) comes back. */
        private void settle() throws InterruptedException {
            for (int i = 0; i < 30; i++) {
                // the task that the device reports: the activities below, then the current one
                List<Activity> task = new ArrayList<>();
                below.descendingIterator().forEachRemaining(c -> task.add(c.get()));
                task.add(current);
                task(task);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                frame();
                startServices(services);
                completeDownloads();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Draws the screen as a display frame does, so that scrolls in progress (a pager's tab change) move on. */
        private void frame() {
            View decor = current == null ? null : current.getWindow().getDecorView();
            if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
                try {
                    decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                } catch (RuntimeException e) {
                    System.out.println("== frame: " + e);
                }
                surfaces(decor);
            }
        }

        /** As the display does for a shown TextureView: it gets its surface, and the view's listener hears of it. */
        private void surfaces(View view) {
            if (view instanceof android.view.TextureView && view.isShown() && !((android.view.TextureView) view).isAvailable()
                    && ((android.view.TextureView) view).getSurfaceTextureListener() != null) {
                android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(false);
                org.robolectric.util.ReflectionHelpers.setField(view, "mSurface", texture);
                ((android.view.TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) surfaces(((ViewGroup) view).getChildAt(i));
            }
        }

        /** The current activity's shown windows, bottom to top: its own, then its dialogs and popups (and windows of no activity). */
        private List<View> windows() {
            List<View> out = new ArrayList<>();
            out.add(current.getWindow().getDecorView());
            for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                Context owner = root.getContext();
                while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
                if (root.isShown() && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                        && (owner == current || !(owner instanceof Activity))) out.add(root);
            }
            return out;
        }

        private void printScreen() {
            if (current != null) {
                System.out.println("-- screen " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
                for (View window : windows()) {
                    if (window != current.getWindow().getDecorView()) System.out.println("-- window " + owner(window));
                    print(window, "  ");
                }
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
                if (ShadowToast.getTextOfLatestToast() == null && ShadowToast.getLatestToast().getView() != null) {
                    print(ShadowToast.getLatestToast().getView(), "     ");
                }
            }
            NotificationManager nm = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                System.out.println("-- notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                if (n.contentView != null && n.extras.getCharSequence(Notification.EXTRA_TITLE) == null) {
                    Context app = org.robolectric.RuntimeEnvironment.getApplication();
                    print(n.contentView.apply(app, new android.widget.FrameLayout(app)), "     ");
                }
            }
        }

        /** What a window shows for: its dialog or popup window (else the window's title). */
        private String owner(View window) {
            Object owner = window instanceof com.android.internal.policy.DecorView ? ((android.view.Window) ReflectionHelpers.getField(window, "mWindow")).getCallback()
                    : window.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView") ? ReflectionHelpers.getField(window, "this$0") : null;
            return owner != null ? owner.getClass().getName().replaceFirst(".*\\.", "") : String.valueOf(((WindowManager.LayoutParams) window.getLayoutParams()).getTitle());
        }

        /** Its class and #id name. */
        private static String name(View view) {
            String name = view.getClass().getSimpleName();
            if (view.getId() == View.NO_ID) return name;
            if (view.getId() >>> 24 == 0) return name + " #" + view.getId(); // an id the code gave, not a resource
            try {
                return name + " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return name + " #" + view.getId();
            }
        }

        private void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            StringBuilder line = new StringBuilder(indent).append(name(view));
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
                android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
                line.append(" picture ").append(picture.getWidth()).append('x').append(picture.getHeight());
            }
            if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) line.append(" ").append(((android.webkit.WebView) view).getUrl());
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }

    /** The first shown text view under the view (itself included) that reads the text, or null. */
    static View showing(View view, String text) {
        return shown(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown view under the view (itself included) that passes the test, or null. */
    static View shown(View view, java.util.function.Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * As the system when an activity finishes: the one below it restarts, gets the result if it
     * started that one for a result (onActivityResult), and resumes.
     */
    static ActivityController<?> comeBack(ActivityController<?> below, Activity finished) {
        below.restart();
        int code = -1;
        try {
            // the request code it was started with (-1: a plain start), as the host's instrumentation noted it
            code = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(Shadow.extract(((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, finished.getIntent())), "requestCode");
        } catch (RuntimeException e) {
            // none finished, or it was not started by an activity (a test, the run)
        }
        if (code >= 0) shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return below.resume();
    }

    /** -Dstart.extras=k=v,n:int=1,b:boolean=true,l:long=2 */
    static Intent extras(Intent intent) {
        String spec = System.getProperty("start.extras", "");
        List<String> parts = new ArrayList<>();
        for (String p : spec.split(",")) if (!p.isEmpty()) parts.add(p);
        for (String p : parts) {
            String key = p.substring(0, p.indexOf('='));
            String value = p.substring(p.indexOf('=') + 1);
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "string";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "boolean": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        return intent;
    }
}
