package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.LocalRun;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The feed of a channel the user has not subscribed, opened with the channel's id and name. */
public class TagFeedActivityTest extends ScreenTest {

    @Before
    public void newProcess() {
        LocalRun.newProcess();
    }

    @Test
    public void theChannelFeedShowsItsCards() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagFeedActivity.class)
                .putExtra("cateId", "2").putExtra("name", "娱乐");
        final TagFeedActivity activity = start(TagFeedActivity.class, intent).get();
        assertTrue(shows(activity, "娱乐"));
        assertTrue(waitFor(() -> shows(activity, "民谣歌手引发热议")));
    }

    /** Job 7: a pushed link to a channel the user took off opens that channel's feed, which subscribes it again. */
    @Test
    public void aPushedChannelTheUserTookOffOpensItsFeedAndSubscribes() throws Exception {
        CateCacheManager cates = CateCacheManager.getInstance();
        cates.removeCate(cates.getCate("3"));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushDelegateActivity.class)
                .putExtra("s", "weiboheadlines://channel?cateId=3");
        Intent routed = LocalRun.next(LocalRun.start(push, PushDelegateActivity.class));
        assertEquals(TagFeedActivity.class.getName(), routed.getComponent().getClassName());

        TagFeedActivity page = LocalRun.start(routed, TagFeedActivity.class);
        assertTrue(shows(page, "体育"));
        LocalRun.served("articles/home_timeline", "cate_id=3");

        page.findViewById(R.id.btSubscribeChannel).performClick();
        assertTrue(LocalRun.served("users/update_subscribed").contains("{\"cate_id\":\"3\"}"));
        assertNotNull(cates.getSubscribedCate("3"));
    }
}
