/*
 * Opens the main screen by discovery and hot-list links and checks which page of the discovery
 * fragment is current and that its card list fills from the server. The discovery fragment is
 * looked up by tag "1", and each list's RecyclerView is found by the id listview inside that
 * page's list. A hot-list link, whether it starts the app or arrives later, must select the
 * ranking page and put its topic id first in the ranking adapter.
 */
package com.sina.app.weiboheadline.discovery.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.discovery.hotranking.HotRankingAdapter;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

import org.junit.Test;

/** The discovery tab's pages, opened by their links and by their tabs. */
public class MainDiscoveryFragmentTest extends ScreenTest {
    @Test
    public void theFreshNewsLinkShowsFreshNewsAndTheRankingTabTheRanking() throws Exception {
        View discovery = discovery(open("weiboheadlines://discovery?page=freshnews", MainTabActivity.class));
        assertEquals(0, ((ViewPager) discovery.findViewById(R.id.viewpager)).getCurrentItem());
        served("fangle/timeline");
        assertTrue(waitFor(() -> cards(discovery, R.id.feed_list_fresh_news).getChildCount() > 0));

        ((ViewGroup) ((ViewGroup) discovery.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        settle();
        assertEquals(1, ((ViewPager) discovery.findViewById(R.id.viewpager)).getCurrentItem());
        served("new_hotlist");
        assertTrue(waitFor(() -> cards(discovery, R.id.feed_list_hot).getChildCount() > 0));
    }

    /** A hot-list link (a push) that reaches the app on the fresh-news page hands its topic to the ranking. */
    @Test
    public void aHotListLinkPutsItsTopicFirstInTheRanking() throws Exception {
        MainTabActivity main = open("weiboheadlines://discovery?page=freshnews", MainTabActivity.class);
        View discovery = discovery(main);
        deliver(main, "weiboheadlines://hotlist?id=20008");
        assertTopicFirst(discovery);
    }

    /** The same link when it starts the app. */
    @Test
    public void aHotListLinkThatStartsTheAppLoadsTheRanking() throws Exception {
        assertTopicFirst(discovery(open("weiboheadlines://hotlist?id=20008", MainTabActivity.class)));
    }

    private static void assertTopicFirst(View discovery) throws Exception {
        assertEquals(1, ((ViewPager) discovery.findViewById(R.id.viewpager)).getCurrentItem());
        served("new_hotlist");
        assertTrue(waitFor(() -> cards(discovery, R.id.feed_list_hot).getChildCount() > 0));
        HotRankingAdapter ranking = (HotRankingAdapter) ((RecyclerView) cards(discovery, R.id.feed_list_hot)).getAdapter();
        // Checking only the first item proves the linked topic was placed at the top, not merely
        // present.
        assertEquals("20008", ranking.getItems().get(0).id);
    }

    private static View discovery(MainTabActivity main) {
        // Tag "1" names the discovery fragment; getView returns null if the fragment has no view
        // yet.
        return main.getSupportFragmentManager().findFragmentByTag("1").getView();
    }

    private static ViewGroup cards(View discovery, int list) {
        return (ViewGroup) discovery.findViewById(list).findViewById(R.id.listview);
    }
}
