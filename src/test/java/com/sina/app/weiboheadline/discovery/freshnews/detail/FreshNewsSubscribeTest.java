package com.sina.app.weiboheadline.discovery.freshnews.detail;

import static com.sina.app.weiboheadline.LocalRun.next;
import static com.sina.app.weiboheadline.LocalRun.served;
import static com.sina.app.weiboheadline.LocalRun.start;
import static com.sina.app.weiboheadline.LocalRun.waitFor;

import android.content.Intent;

import com.sina.app.weiboheadline.LocalRun;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 24: a fresh-news stream is followed from its page (signing a guest in first) and unfollowed again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public class FreshNewsSubscribeTest {
    @BeforeClass
    public static void startServer() {
        Start.startServer();
    }

    @Before
    public void newProcess() {
        LocalRun.newProcess();
    }

    @Test
    public void aGuestSignsInFollowsTheStreamAndUnfollowsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshNewsDetailActivity.class)
                .putExtra("from_type", 0).putExtra("card_id", "20003");
        final FreshNewsDetailActivity page = start(intent, FreshNewsDetailActivity.class);
        waitFor(() -> page.findViewById(R.id.iv_freshnews_follow_button) != null);

        page.findViewById(R.id.iv_freshnews_follow_button).performClick();
        start(next(page), ActivityLoginDelegate.class);
        served("fangle/follow/create", "mp_cardid=20003");

        page.findViewById(R.id.iv_freshnews_follow_button).performClick();
        served("fangle/follow/destory", "mp_cardid=20003");
    }
}
