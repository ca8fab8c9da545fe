/*
 * Opens the fresh-news detail page for card 20003 as a guest and checks the follow button's two
 * server calls. The first tap goes through sign-in and must reach fangle/follow/create; a second
 * click must then reach fangle/follow/destory with the same card id.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail;

import static org.junit.Assert.assertTrue;


import android.content.Intent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A fresh-news stream is followed from its page (signing a guest in first) and unfollowed again. */
public class FreshNewsSubscribeTest extends ScreenTest {
    @Test
    public void aGuestSignsInFollowsTheStreamAndUnfollowsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshNewsDetailActivity.class)
                .putExtra("from_type", 0).putExtra("card_id", "20003");
        final FreshNewsDetailActivity page = start(intent, FreshNewsDetailActivity.class);
        assertTrue(waitFor(() -> page.findViewById(R.id.iv_freshnews_follow_button) != null));

        tap(page, R.id.iv_freshnews_follow_button, ActivityLoginDelegate.class);
        served("fangle/follow/create", "mp_cardid=20003");

        // No sign-in here: the account from the first tap is still signed in.
        page.findViewById(R.id.iv_freshnews_follow_button).performClick();
        served("fangle/follow/destory", "mp_cardid=20003");
    }
}
