package com.sina.app.weiboheadline.ui.activity;

import static com.sina.app.weiboheadline.LocalRun.next;
import static com.sina.app.weiboheadline.LocalRun.served;
import static com.sina.app.weiboheadline.LocalRun.start;
import static com.sina.app.weiboheadline.LocalRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.LocalRun;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 7: a pushed link to a channel the user took off shows that channel's feed, which can be subscribed again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public class TagFeedActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalRun.startServer();
    }

    @Before
    public void newProcess() {
        LocalRun.newProcess();
    }

    @Test
    public void anUnsubscribedChannelShowsItsFeedAndSubscribes() throws Exception {
        CateCacheManager cates = CateCacheManager.getInstance();
        cates.removeCate(cates.getCate("3"));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushDelegateActivity.class)
                .putExtra("s", "weiboheadlines://channel?cateId=3");
        Intent routed = next(start(push, PushDelegateActivity.class));
        assertEquals(TagFeedActivity.class.getName(), routed.getComponent().getClassName());

        final TagFeedActivity page = start(routed, TagFeedActivity.class);
        ViewGroup bar = (ViewGroup) page.findViewById(R.id.tag_feed_title_bar);
        boolean titled = false;
        for (int i = 0; i < bar.getChildCount(); i++) {
            titled |= bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getText().toString().equals("体育");
        }
        assertTrue(titled);
        served("articles/home_timeline", "cate_id=3");
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.feed_list_tag).findViewById(R.id.listview)).getChildCount() > 0);

        page.findViewById(R.id.btSubscribeChannel).performClick();
        assertTrue(served("users/update_subscribed").contains("{\"cate_id\":\"3\"}"));
        assertNotNull(cates.getSubscribedCate("3"));
    }
}
