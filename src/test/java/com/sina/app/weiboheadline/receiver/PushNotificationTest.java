package com.sina.app.weiboheadline.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.request.HeadlineFeedRequest;
import com.sina.app.weiboheadline.services.PushService;
import com.sina.app.weiboheadline.ui.activity.NotificationChoiceActivity;
import com.sina.app.weiboheadline.ui.activity.PushDelegateActivity;
import com.sina.app.weiboheadline.ui.activity.TagFeedActivity;
import com.sina.app.weiboheadline.ui.notification.PushNotificationManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.push.model.ChannelCommand;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.PushPreference;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;


/**
 * The push jobs as the app joins them: the SDK's channel at the push server's
 * replacement (log-in, gdid, heartbeats, a push), a message the push SDK hands on by broadcast,
 * PushService and its notifications, the tap, the scheme routing and the dismiss, with the
 * Application started on the local server through the developer setting (as README's start command).
 */
public class PushNotificationTest extends ScreenTest {

    /** Each test is a new start of the app: the push singletons that keep its first Application's context start again too. */
    @Before
    public void newPushProcess() {
        for (Class<?> c : new Class<?>[]{PushNotificationManager.class, com.sina.push.PushManager.class, PushPreference.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next test is a new process: this one's push channel closes (the SDK's close command). */
    @After
    public void closeThePushChannel() {
        ServiceController<?> sdk = running.get(SinaPushService.class);
        if (sdk != null) {
            ChannelCommand close = new ChannelCommand();
            close.setCommandCode(501);
            ((SinaPushService) sdk.get()).getCommandHandler().dispatchCommand(close);
        }
    }

    /** Runs the services of that class the app started, as the system does (Start.startService); the last started. */
    private <T extends Service> T runStarted(Class<T> cls) throws Exception {
        T last = null;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (!intent.getComponent().getClassName().equals(cls.getName())) continue;
            last = cls.cast(Start.startService(running, intent.getComponent(), intent));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return last;
    }

    /** A push message as the push SDK hands it on (SinaPushService broadcasts what its socket read). */
    private static Intent pushBroadcast(String extra) throws Exception {
        String payload = "{\"app-id\":1081,\"mps\":{\"title\":\"t\",\"content\":\"c\"},\"extra\":" + extra + "}";
        return new Intent("com.sina.push.msg.broadcast.1081").setPackage(app().getPackageName()).putExtra("action", 10001)
                .putExtra("KEY_MSG_MPS_PUSH_DATA", com.sina.push.parser.JsonPushParser.parsePacket("1", payload));
    }

    private Notification push(String extra) throws Exception {
        app().sendBroadcast(pushBroadcast(extra));
        shadowOf(Looper.getMainLooper()).idle();
        runStarted(PushService.class);
        return latest();
    }

    private static Notification latest() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification found = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) found = n;
        }
        return found;
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The activity that a tap on the notification starts. */
    private static Intent tap(PendingIntent intent) throws Exception {
        intent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Intent routed(String scheme) {
        Intent intent = new Intent(app(), PushDelegateActivity.class).putExtra("s", scheme).putExtra("oid", "1");
        Activity delegate = Robolectric.buildActivity(PushDelegateActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delegate.isFinishing());
        Intent next = shadowOf(delegate).getNextStartedActivity();
        return next != null ? next : shadowOf(app()).getNextStartedActivity();
    }

    /** The app's push init, run by the push SDK's service: its channel connects to the push server. */
    private void initPush() throws Exception {
        PushManager.getInstance().initPush();
        runStarted(SinaPushService.class);
    }

    /** A message the push server sends reaches the app through the SDK's channel and shows its notification. */
    @Test
    public void aPushedMessageReachesTheAppAndShowsItsNotification() throws Exception {
        initPush();
        server.push.send("{\"app-id\":1081,\"mps\":{\"title\":\"t\",\"content\":\"c\"},\"extra\":{\"objectid\":\"42\",\"title\":\"标题\",\"content\":\"内容\"}}");
        assertTrue("no push notification", waitFor(() -> {
            runStarted(PushService.class);
            return latest() != null;
        }));

        Notification n = latest();
        assertEquals("标题", title(n));
        assertEquals("内容", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("不感兴趣", String.valueOf(n.actions[0].title));
    }

    /**
     * The SDK's channel logs in at the push server, the gdid of its aid is kept and the device
     * registers for push with it, and the heartbeat alarm sends a heartbeat on the channel logged in.
     */
    @Test
    public void theChannelLogsInRegistersItsGdidAndItsAlarmKeepsItAlive() throws Exception {
        initPush();
        assertTrue(waitFor(() -> !SettingsUtils.getSettingsPrefs().gdid.get().isEmpty()));
        served("push/register", "device_key=" + SettingsUtils.getSettingsPrefs().gdid.get());
        assertTrue(waitFor(() -> serverLog().contains(" heartbeat ")));
        assertTrue(serverLog().contains(" login {app_id=1081"));

        clearServed();
        Start.alarm(p -> p.getSavedIntent().getAction().startsWith("com.sina.heartbeat.action.")).send();
        assertTrue(waitFor(() -> serverLog().contains(" heartbeat ")));
        assertFalse(serverLog().contains(" login "));
    }

    /** A Xiaomi message shows the app's notification, and its tap is marked as from that channel. */
    @Test
    public void aXiaomiMessageShowsItsNotification() throws Exception {
        String json = "{\"objectid\":\"7\",\"content\":\"小米内容\",\"s\":\"weiboheadlines://articleShow?oid=7\"}";
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_PASS_THROUGH)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("m1", "小米", URLEncoder.encode(json, "UTF-8"))));
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = latest();
        assertEquals("小米", title(n));
        Intent started = tap(n.contentIntent);
        assertEquals(PushDelegateActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("from_xiaomi_channel", false));
        assertEquals("m1", started.getStringExtra("xiaomi_msgId"));
    }

    /** A tap on a push with a scheme opens PushDelegateActivity; one with only an object id opens the article. */
    @Test
    public void aTapOpensTheDelegateOrTheArticle() throws Exception {
        Intent started = tap(push("{\"objectid\":\"2\",\"title\":\"频道\",\"s\":\"weiboheadlines://channel?cateId=1\"}").contentIntent);
        assertEquals(PushDelegateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("weiboheadlines://channel?cateId=1", started.getStringExtra("s"));

        started = tap(push("{\"objectid\":\"3\",\"mid\":\"9\",\"title\":\"文章\"}").contentIntent);
        assertEquals(ArticleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("oid"));
        assertEquals("9", started.getStringExtra("mid"));
    }

    /** A push whose scheme names a host the app does not know opens the main screen, on the Huawei model's own intent too. */
    @Test
    public void aTapOnAnUnknownSchemeOpensTheMainScreen() throws Exception {
        String extra = "{\"objectid\":\"4\",\"title\":\"新功能\",\"s\":\"weiboheadlines://newfeature?oid=4\"}";
        Intent started = tap(push(extra).contentIntent);
        assertNotNull("nothing opens", started.getComponent());
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());

        ShadowBuild.setModel("HUAWEI MT7-TL00");
        started = tap(push(extra).contentIntent);
        assertNotNull("nothing opens", started.getComponent());
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A column push (oid 1042015:twali...) opens the messages page even with a scheme. */
    @Test
    public void aColumnPushOpensGroupNewsBeforeItsScheme() throws Exception {
        Intent started = tap(push("{\"objectid\":\"1042015:twali:5\",\"title\":\"栏目\",\"s\":\"weiboheadlines://articleShow?oid=5\"}").contentIntent);
        assertEquals("com.sina.app.weiboheadline.ui.activity.GroupNewsActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("from_type", 0));
    }

    /** The delegate routes each scheme host. */
    @Test
    public void theDelegateRoutesTheScheme() {
        Intent channel = routed("weiboheadlines://channel?cateId=nosuch");
        assertEquals(TagFeedActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("nosuch", channel.getStringExtra("cateId"));

        Intent fresh = routed("weiboheadlines://fanglelist?card_id=20001");
        assertEquals(FreshNewsDetailActivity.class.getName(), fresh.getComponent().getClassName());

        Intent article = routed("weiboheadlines://articleShow?oid=5");
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals(Uri.parse("weiboheadlines://articleShow?oid=5"), article.getData());
        assertEquals(7, article.getIntExtra("article_from_push", 0));
    }

    /** "不感兴趣" removes the notification and the server hides the article from the feed. */
    @Test
    public void notInterestedCancelsItAndTheServerHidesTheArticle() throws Exception {
        String oid = firstOfChannel();
        Notification n = push("{\"objectid\":\"" + oid + "\",\"title\":\"文章\"}");
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(latest());

        assertTrue(waitFor(() -> !oid.equals(firstOfChannel())));
    }

    private static String firstOfChannel() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("load", "new");
        params.put("cate_id", "1");
        params.put("max_id", "0");
        params.put("min_id", "0");
        final JSONObject[] reply = new JSONObject[1];
        final boolean[] done = {false};
        new HeadlineFeedRequest(params).enqueue(json -> { reply[0] = json; done[0] = true; }, e -> done[0] = true);
        waitFor(() -> done[0]);
        assertNotNull(reply[0]);
        JSONArray data = reply[0].getJSONArray("data");
        return data.getJSONObject(0).getString("oid");
    }

    /** A ninth push notification takes the place of the oldest: at most 8 stand. */
    @Test
    public void atMostEightPushNotificationsStand() throws Exception {
        for (int i = 1; i <= 9; i++) {
            push("{\"objectid\":\"" + i + "\",\"title\":\"第" + i + "条\"}");
        }
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        int pushes = 0;
        for (Notification n : all) {
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                pushes++;
                assertFalse("第1条".equals(title(n)));
            }
        }
        assertEquals(8, pushes);
    }

    /**
     * The style chosen in the settings shows the ongoing notification; the 4 o'clock alarm puts
     * the news red dot on it and opening the app clears it; once closed, neither brings it back.
     */
    @Test
    public void theChosenOngoingNotificationTakesTheDailyRedDot() throws Exception {
        push("{\"objectid\":\"1\",\"title\":\"t\"}");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(0));
        Activity choice = Robolectric.buildActivity(NotificationChoiceActivity.class).setup().get();
        choice.findViewById(R.id.rl_notification_checked_search).performClick();
        assertNotNull(ongoing().findViewById(R.id.tv_notification_search));

        dailyAlarm().send();
        runStarted(PushService.class);
        assertEquals(app().getString(R.string.notofication_ongoing_headline_news), ongoingNewsText());
        app().startService(new Intent(app(), PushService.class).putExtra("TAG", 100));
        runStarted(PushService.class);
        assertEquals(app().getString(R.string.notofication_ongoing_headline), ongoingNewsText());

        choice.findViewById(R.id.rl_notification_checked_close).performClick();
        dailyAlarm().send();
        app().startService(new Intent(app(), PushService.class).putExtra("TAG", 100));
        runStarted(PushService.class);
        assertNull(shadowOf(nm).getNotification(0));
    }

    /** A style chosen after the news dot starts without it, so the 20 o'clock alarm's message dot shows. */
    @Test
    public void aStyleChosenAfterTheNewsDotTakesTheMessageDot() throws Exception {
        push("{\"objectid\":\"1\",\"title\":\"t\"}");
        Activity choice = Robolectric.buildActivity(NotificationChoiceActivity.class).setup().get();
        choice.findViewById(R.id.rl_notification_checked_search).performClick();
        dailyAlarm().send();
        runStarted(PushService.class);
        assertEquals(app().getString(R.string.notofication_ongoing_headline_news), ongoingNewsText());

        choice.findViewById(R.id.rl_notification_checked_weather).performClick();
        assertEquals(app().getString(R.string.notofication_ongoing_headline), ongoingNewsText());
        // The weather that this choice asks for has come back before the next test starts the app again.
        assertTrue(waitFor(() -> ((TextView) ongoing().findViewById(R.id.tv_notification_weather_temp)).getText().toString().contains("℃")));
        Start.alarm(p -> p.getRequestCode() == 1020).send();
        runStarted(PushService.class);
        assertEquals(app().getString(R.string.notofication_ongoing_message_new),
                ((TextView) ongoing().findViewById(R.id.tv_notification_message)).getText().toString());
    }

    private static PendingIntent dailyAlarm() {
        return Start.alarm(p -> p.getRequestCode() == 1004);
    }

    /** Unlocking the screen starts PushService, which brings the push SDK up under the app's id. */
    @Test
    public void anUnlockStartsPushAndItsSdk() {
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent unlock = null;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(PushService.class.getName())) unlock = intent;
        }
        assertEquals(2, unlock.getIntExtra("notify_data_type", 0));

        Robolectric.buildService(PushService.class, unlock).create().startCommand(0, 1);
        Intent sdk = shadowOf(app()).getNextStartedService();
        assertEquals("sina.push.action.service.1081", sdk.getAction());
        assertEquals(500, sdk.getIntExtra("key.command", 0));
    }

    private static String ongoingNewsText() {
        return ((TextView) ongoing().findViewById(R.id.tv_notification_news)).getText().toString();
    }
}
