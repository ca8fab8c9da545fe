package com.sina.app.weiboheadline.profile.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ServerTest;

import org.junit.Test;

/** Job 35: my follows, opened from the my page; the accounts tab lists the accounts the user follows on the server. */
public class FollowListActivityTest extends ServerTest {

    @Test
    public void theAccountsTabListsTheFollowedAccounts() throws Exception {
        Activity follows = tap(signIn(), R.id.ll_profile_follow, FollowListActivity.class);
        ((ViewGroup) ((ViewGroup) follows.findViewById(R.id.main_follow_tab)).getChildAt(0)).getChildAt(1).performClick();
        final View screen = follows.getWindow().getDecorView();
        final Canvas display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // the display's frames move the pager's scroll to the tab
        waitFor(() -> {
            screen.draw(display);
            return shows(screen, "新闻客户端") && shows(screen, "科技前线");
        });
    }
}
