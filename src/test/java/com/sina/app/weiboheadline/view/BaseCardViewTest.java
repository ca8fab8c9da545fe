/*
 * Opens the main tab on channel category 2, waits for more than five cards, and adds a schema card
 * through the feed's load-more path. The private open helper finds the first card matching a
 * predicate, scrolls to it, taps it and returns the intent the tap started. view maps a card
 * object back to the on-screen view bound to it. The test checks which screen and extras each kind
 * of card leads to, and that the ad banner shows its "推广" tag once.
 */
package com.sina.app.weiboheadline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.widget.SwipeListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

/** A tap on a home-feed card opens what the card's type says. */
public class BaseCardViewTest extends ScreenTest {
    /**
     * Assigned at the start of the test; open and view both read it, so neither works before that.
     */
    private SwipeListView list;

    @Test
    public void aFeedCardOpensWhatItsTypeSays() throws Exception {
        MainTabActivity main = open("weiboheadlines://channel?cateId=2", MainTabActivity.class);
        FeedListSmartViewCardInfo feed = (FeedListSmartViewCardInfo) main.findViewById(R.id.feed_list_main);
        list = feed.getListView();
        // Waits for more than five items before searching; open throws if no item matches.
        assertTrue(waitFor(() -> list.getAdapter().getItems().size() > 5));
        // a card of a kind the server's feed does not carry, as a feed reply gives it
        feed.onDataLoaded(FeedListBase.RequestType.TYPE_LOAD_MORE, FeedCardCache.toSmartViewCards("0", Arrays.asList(
                PageCardInfo.initFromJson(new JSONObject("{id:2, oid:'s1', title:'话题', feed_type:'schema', schema:'weiboheadlines://topic?pageId=20001'}")))));

        // Cards of type 2 and type 7 both open ArticleActivity; only the art_type extra, "article"
        // or "videos", tells them apart.
        Intent article = open(card -> card.mCardType == 2);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("article", article.getStringExtra("art_type"));
        Intent video = open(card -> card.mCardType == 7);
        assertEquals(ArticleActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("videos", video.getStringExtra("art_type"));
        // A card with subtype "slide" goes to the image viewer instead of the article screen.
        Intent slide = open(card -> "slide".equals(card.mSubType));
        assertEquals(ImageViewerActivity.class.getName(), slide.getComponent().getClassName());
        Intent event = open(card -> card.mCardType == 9);
        assertEquals(OperationEventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("周末演出", event.getStringExtra("title"));
        // The event page URL must start with the API base with "/2/" replaced by "/page/".
        assertTrue(event.getStringExtra("url").startsWith(server.apiBase().replace("/2/", "/page/")));
        // the ad's tag shows once
        ArrayList<View> tags = new ArrayList<>();
        // find returns a CardAdBannerView in the list, and findViewsWithText collects every view
        // under it whose text contains "推广"; exactly one must match.
        find(list, CardAdBannerView.class).findViewsWithText(tags, "推广", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tags.size());
        Intent schema = open(card -> "schema".equals(card.mSubType));
        // The schema card starts an ACTION_VIEW intent whose data is the card's schema, not a
        // named screen.
        assertEquals(Intent.ACTION_VIEW, schema.getAction());
        assertEquals("weiboheadlines://topic?pageId=20001", schema.getDataString());
    }

    /** Scrolls to the first card that matches, taps it and gives the screen it started. */
    private Intent open(Predicate<PageCardInfo> which) throws Exception {
        // Walks adapter items, not child views, so cards not yet on screen are found too; only the
        // first PageCardInfo of each item is tested.
        for (int position = 0; position < list.getAdapter().getItems().size(); position++) {
            PageCardInfo card = ((SmartViewCardInfo) list.getAdapter().getItems().get(position)).getPageCardInfoList().get(0);
            if (which.test(card)) {
                list.scrollToPosition(position);
                waitFor(() -> view(card) != null);
                Thread.sleep(400); // taps closer together are dropped
                view(card).performClick();
                // The started intent is read from the application's shadow.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // Fails the test when no item matches the predicate.
        throw new AssertionError("no such card in the feed");
    }

    /**
     * Matches by reference (==), so only the view bound to that exact object counts; returns null
     * when it is not among the attached children.
     */
    private View view(PageCardInfo card) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof BaseCardView && ((BaseCardView) child).getPageCardInfo() == card) return child;
        }
        return null;
    }
}
