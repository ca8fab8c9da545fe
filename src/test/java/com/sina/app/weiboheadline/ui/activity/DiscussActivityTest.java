package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;

/** Job 19: the comments page opened by its weiboheadlines://articleComment link lists the article's comments. */
public class DiscussActivityTest extends ScreenTest {

    @Test
    public void theCommentLinkListsTheComments() throws Exception {
        final DiscussActivity activity = open("weiboheadlines://articleComment?oid=1000000001", DiscussActivity.class);
        assertTrue(waitFor(() -> shows(activity, "说得很清楚，支持")));
    }
}
