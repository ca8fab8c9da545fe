package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The feed of a channel the user has not subscribed, opened with the channel's id and name. */
public class TagFeedActivityTest extends ScreenTest {

    @Test
    public void theChannelFeedShowsItsCards() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagFeedActivity.class)
                .putExtra("cateId", "2").putExtra("name", "娱乐");
        final TagFeedActivity activity = start(TagFeedActivity.class, intent).get();
        assertTrue(shows(activity, "娱乐"));
        assertTrue(waitFor(() -> shows(activity, "民谣歌手引发热议")));
    }
}
