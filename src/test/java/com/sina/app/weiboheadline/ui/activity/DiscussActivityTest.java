package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;

/** Job 19: the comments page opened by its weiboheadlines://articleComment link lists the article's comments. */
public class DiscussActivityTest extends ScreenTest {

    @Test
    public void theCommentLinkListsTheComments() throws Exception {
        final DiscussActivity activity = start(DiscussActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("weiboheadlines://articleComment?oid=1000000001"))).get();
        assertTrue(waitFor(() -> shows(activity, "说得很清楚，支持")));
    }
}
