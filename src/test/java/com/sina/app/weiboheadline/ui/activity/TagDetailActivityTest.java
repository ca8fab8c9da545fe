package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;

/** The tag page opened by its weiboheadlines://articleTag link shows the tag from the server. */
public class TagDetailActivityTest extends ScreenTest {

    @Test
    public void theTagLinkShowsTheTag() throws Exception {
        final TagDetailActivity activity = start(TagDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("weiboheadlines://articleTag?tagId=20001"))).get();
        assertTrue(waitFor(() -> shows(activity, "周末去哪儿看演出")));
    }
}
