package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.ui.fragment.FragmentNews;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The old article page opens the article its oid names: fetched from the server, its page on tab 0. */
public class EssayActivityTest extends ScreenTest {

    @Test
    public void opensTheArticleOfItsOid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssayActivity.class);
        intent.putExtra("oid", "1000000001");
        final EssayActivity activity = start(EssayActivity.class, intent).get();
        assertTrue(waitFor(() -> activity.article != null));
        assertEquals("1000000001", activity.article.getOid());
        FragmentNews page = (FragmentNews) activity.pagerAdapter.getFragment(activity.contentPager, 0);
        assertEquals(activity.article.getArticle_url(), shadowOf(page.contentView).getLastLoadedUrl());
        assertTrue(shows(activity, "评论"));
    }
}
