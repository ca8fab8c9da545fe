package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

import org.junit.Test;

/**
 * The comments page opened by its weiboheadlines://articleComment link lists the article's comments; a tap on
 * a feed card's comment row opens that card's comments.
 */
public class DiscussActivityTest extends ScreenTest {

    @Test
    public void theCommentLinkListsTheComments() throws Exception {
        final DiscussActivity activity = open("weiboheadlines://articleComment?oid=1000000001", DiscussActivity.class);
        assertTrue(waitFor(() -> shows(activity, "说得很清楚，支持")));
    }

    /** A link that also names the article's weibo (mid) lists the comments at once, without fetching the article. */
    @Test
    public void theCommentLinkWithAMidListsTheComments() throws Exception {
        final DiscussActivity activity = open("weiboheadlines://articleComment?oid=1000000001&mid=4000000001", DiscussActivity.class);
        assertTrue(waitFor(() -> shows(activity, "说得很清楚，支持")));
    }

    /** For a card without a picture, and for one with a picture, which the tap hands on (bitmap_url). */
    @Test
    public void aTapOnACardsCommentRowOpensThatCardsComments() throws Exception {
        MainTabActivity main = open("weiboheadlines://channel?cateId=3", MainTabActivity.class);
        DiscussActivity plain = tapRow(main, "阿青:有没有更详细的说明？");
        assertEquals("1000000096", plain.getIntent().getStringExtra("oid"));
        assertTrue(waitFor(() -> shows(plain, "数据很有参考价值")));
        plain.finish();
        comeBackTo(main);

        deliver(main, "weiboheadlines://channel?cateId=1");
        DiscussActivity pictured = tapRow(main, "老陈说事:家门口的食堂，转给爸妈");
        assertEquals("1000000048", pictured.getIntent().getStringExtra("oid"));
        assertEquals(server.apiBase().replace("/2/", "/img/240x180/1000000048-0.png"), pictured.getIntent().getStringExtra("bitmap_url"));
    }

    /** Taps the card's comment row that shows the comment (a point's "user:text"), once the feed shows it. */
    private static DiscussActivity tapRow(MainTabActivity main, String comment) throws Exception {
        View[] row = new View[1];
        assertTrue(comment, waitFor(() -> (row[0] = row(main.getWindow().getDecorView(), comment)) != null));
        row[0].performClick();
        return start(next(main), DiscussActivity.class);
    }

    private static View row(View view, String comment) {
        if (view.getId() == R.id.layout_comments && shows(view, comment)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), comment);
            if (row != null) return row;
        }
        return null;
    }
}
