/*
 * Finds the first attached card whose "not interested" button is visible, taps it, picks the first
 * reason in the popup and confirms. It checks that the popup closes and the card's object id
 * leaves the adapter. A freshly opened main screen, loaded from the server, must also lack it.
 * feed opens the main tab and waits for more than five items; holds searches an adapter's items
 * for an object id.
 */
package com.sina.app.weiboheadline.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.widget.SwipeListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** "Not interested" from a card's footer, with a reason, takes the card off the feed, and the server keeps it hidden. */
public class CardDislikeWindowTest extends ScreenTest {

    @Test
    public void aDislikedCardLeavesTheFeedForGood() throws Exception {
        SwipeListView list = feed();
        BaseCardView card = null;
        // Only children currently attached are checked, in order, and the loop stops at the first
        // match.
        for (int i = 0; card == null && i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.feed_uninterested);
            if (button != null && button.getVisibility() == View.VISIBLE) card = (BaseCardView) list.getChildAt(i);
        }
        String oid = card.getPageCardInfo().mObjectId;
        card.findViewById(R.id.feed_uninterested).performClick();
        // The popup is the latest one shown, read from the application's shadow.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView reasons = (RecyclerView) window.getContentView().findViewById(R.id.card_dislike_recycler);
        // Reasons are bound after the popup opens, so the test polls before tapping the first one.
        assertTrue(waitFor(() -> reasons.getChildCount() > 0));
        reasons.getChildAt(0).performClick();
        window.getContentView().findViewById(R.id.btn_card_dislike_confirm).performClick();
        assertFalse(window.isShowing());
        // Removal from the adapter can happen after the confirm returns, so it is polled.
        assertTrue(waitFor(() -> !holds(list, oid)));

        // the feed of a new start, from the server
        assertFalse(holds(feed(), oid));
    }

    /**
     * Each call opens a new MainTabActivity by deep link, so the second call's list comes from a
     * new load.
     */
    private SwipeListView feed() throws Exception {
        MainTabActivity main = open("weiboheadlines://channel", MainTabActivity.class);
        SwipeListView list = ((FeedListSmartViewCardInfo) main.findViewById(R.id.feed_list_main)).getListView();
        assertTrue(waitFor(() -> list.getAdapter().getItems().size() > 5));
        return list;
    }

    /**
     * Compares only the first PageCardInfo of each item, by object id with equals.
     */
    private static boolean holds(SwipeListView list, String oid) {
        for (Object item : list.getAdapter().getItems()) {
            if (oid.equals(((SmartViewCardInfo) item).getPageCardInfoList().get(0).mObjectId)) return true;
        }
        return false;
    }
}
