/*
 * Both tests start the article activity with an oid extra and wait until its article field is
 * filled. The first then compares the WebView of the pager's first fragment with the article's own
 * URL. The second fakes a Wi-Fi-only network before the start, then checks which activity the
 * comment button launches.
 */
package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.ui.fragment.FragmentNews;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The old article page opens the article its oid names: fetched from the server, its page on tab 0. */
public class EssayActivityTest extends ScreenTest {

    @Test
    public void opensTheArticleOfItsOid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssayActivity.class);
        intent.putExtra("oid", "1000000001");
        final EssayActivity activity = start(EssayActivity.class, intent).get();
        // The article arrives asynchronously, so every read of activity.article waits for it
        // first; without the wait, getOid would be called on null.
        assertTrue(waitFor(() -> activity.article != null));
        assertEquals("1000000001", activity.article.getOid());
        FragmentNews page = (FragmentNews) activity.pagerAdapter.getFragment(activity.contentPager, 0);
        // The page must have loaded exactly the article_url that the fetched article carries, not
        // a URL built from the oid.
        assertEquals(activity.article.getArticle_url(), shadowOf(page.contentView).getLastLoadedUrl());
        assertTrue(shows(activity, "评论"));
    }

    /** On Wi-Fi with mobile data off, the comment button opens the article's comments. */
    @Test
    public void onWifiOnlyTheCommentButtonOpensTheComments() throws Exception {
        // Mobile is set disconnected and Wi-Fi connected and active before the activity starts, so
        // its first network check already sees the Wi-Fi-only state.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssayActivity.class);
        intent.putExtra("oid", "1000000001");
        final EssayActivity activity = start(EssayActivity.class, intent).get();
        assertTrue(waitFor(() -> activity.article != null));
        activity.findViewById(R.id.activity_essay_bottom_comment_layout).performClick();
        // Only the target class of the started intent is compared; its extras are not checked.
        assertEquals(DiscussActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
