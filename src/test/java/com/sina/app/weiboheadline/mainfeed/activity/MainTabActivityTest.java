package com.sina.app.weiboheadline.mainfeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.discovery.main.MainDiscoveryFragment;

import org.junit.Test;

/** Job 3 (and 25): the main screen's tabs, switched by a tap on the bottom bar; a fresh-news card of the discovery tab opens its detail. */
public class MainTabActivityTest extends ScreenTest {
    @Test
    public void theDiscoveryTabShowsFreshNewsWhoseCardOpensItsDetail() throws Exception {
        FragmentActivity main = open("weiboheadlines://channel", MainTabActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        settle();
        final Fragment discovery = main.getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(discovery instanceof MainDiscoveryFragment);
        final ViewGroup cards = (ViewGroup) discovery.getView().findViewById(R.id.feed_list_fresh_news).findViewById(R.id.listview);
        assertTrue(waitFor(() -> cards.getChildCount() > 0));
        String title = ((TextView) cards.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();

        cards.getChildAt(0).performClick();
        final Activity detailScreen = start(next(main), FreshNewsDetailActivity.class);
        assertTrue(waitFor(() -> detailScreen.findViewById(R.id.tv_freshnews_content_title) != null));
        assertEquals(title, ((TextView) detailScreen.findViewById(R.id.tv_freshnews_content_title)).getText().toString());
    }

}
