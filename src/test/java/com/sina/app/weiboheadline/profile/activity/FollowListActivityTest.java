package com.sina.app.weiboheadline.profile.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;

/** My follows, opened from the my page; the accounts tab lists the accounts the user follows on the server. */
public class FollowListActivityTest extends ScreenTest {

    @Test
    public void theAccountsTabListsTheFollowedAccounts() throws Exception {
        Activity follows = tap(signIn(), R.id.ll_profile_follow, FollowListActivity.class);
        ((ViewGroup) ((ViewGroup) follows.findViewById(R.id.main_follow_tab)).getChildAt(0)).getChildAt(1).performClick();
        // the display's frames move the pager's scroll to the tab
        assertTrue(waitFor(() -> shows(follows, "新闻客户端") && shows(follows, "科技前线")));
    }
}
