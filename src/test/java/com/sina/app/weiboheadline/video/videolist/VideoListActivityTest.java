/*
 * Loads the video tab's list through MainVideoFragmentTest.videoList, clicks its first card and
 * reads the intent the click started. It then starts VideoListActivity with that same intent and
 * waits until the list holds more than one item. The first item must carry the tapped card's
 * object id.
 */
package com.sina.app.weiboheadline.video.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragmentTest;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A tap on a card of the video tab opens the list of that video and its related ones. */
public class VideoListActivityTest extends ScreenTest {

    @Test
    public void aVideoCardOpensItsRelatedVideos() throws Exception {
        RecyclerView feed = MainVideoFragmentTest.videoList();
        BaseCardView card = (BaseCardView) feed.getChildAt(0);
        card.performClick();
        // The click only records the intent on the application's shadow; the screen is not running
        // until the test starts it below.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());

        // Starting from the recorded intent passes on whatever extras the card put in it.
        VideoListActivity activity = start(VideoListActivity.class, opened).get();
        SwipeListView list = (SwipeListView) activity.findViewById(R.id.feed_video_list).findViewById(R.id.listview);
        // More than one item means at least one related video besides the tapped one.
        assertTrue(waitFor(() -> list.getAdapter().getItems().size() > 1));
        // the tapped video first, then the related ones
        assertEquals(card.getPageCardInfo().mObjectId, ((PageCardInfo) list.getAdapter().getItems().get(0)).mObjectId);
    }
}
