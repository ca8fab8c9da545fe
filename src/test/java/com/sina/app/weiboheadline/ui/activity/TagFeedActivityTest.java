/*
 * Removes channel 3 from the category cache, routes a push intent carrying that channel's link
 * through PushDelegateActivity, and checks it resolves to TagFeedActivity. On that page it checks
 * the feed request, then taps subscribe and checks the server request and the cache.
 */
package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The feed of a channel the user has not subscribed. */
public class TagFeedActivityTest extends ScreenTest {

    /** A pushed link to a channel the user took off opens that channel's feed, which subscribes it again. */
    @Test
    public void aPushedChannelTheUserTookOffOpensItsFeedAndSubscribes() throws Exception {
        CateCacheManager cates = CateCacheManager.getInstance();
        // Removing the cate first leaves channel 3 unsubscribed, the state in which the push must
        // route to the tag feed page.
        cates.removeCate(cates.getCate("3"));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushDelegateActivity.class)
                .putExtra("s", "weiboheadlines://channel?cateId=3");
        Intent routed = next(start(push, PushDelegateActivity.class));
        assertEquals(TagFeedActivity.class.getName(), routed.getComponent().getClassName());

        TagFeedActivity page = start(routed, TagFeedActivity.class);
        assertTrue(shows(page, "体育"));
        // The feed request must carry cate_id=3, the channel named in the pushed link.
        served("articles/home_timeline", "cate_id=3");

        page.findViewById(R.id.btSubscribeChannel).performClick();
        // The update_subscribed body must contain the channel as a JSON object with cate_id "3".
        assertTrue(served("users/update_subscribed").contains("{\"cate_id\":\"3\"}"));
        assertNotNull(cates.getSubscribedCate("3"));
    }
}
