package com.sina.app.weiboheadline.ui.notification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ServerTest;
import com.sina.app.weiboheadline.services.PushService;
import com.sina.app.weiboheadline.ui.activity.NotificationChoiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The ongoing notification follows the user's choice: none until one is picked, then the layout picked. */
public class OngoingNotificationManagerTest extends ServerTest {

    @Test
    public void nothingShowsUntilPickedThenThePickedKind() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        runStartedServices();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.startService(new Intent(app, PushService.class).putExtra("TAG", 1004)); // the 4 o'clock alarm
        runStartedServices();
        assertNull(shadowOf(nm).getNotification(0));

        start(new Intent(app, NotificationChoiceActivity.class)).findViewById(R.id.rl_notification_checked_search).performClick();
        Notification ongoing = shadowOf(nm).getNotification(0);
        assertNotNull(ongoing.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_notification_search));
    }
}
