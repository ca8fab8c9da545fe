package com.sina.app.weiboheadline.mainfeed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.mainfeed.adapter.CateFragmentAdapter;

import org.junit.Test;

/** Job 4: the home feed by channel, opened by a channel link and switched by a tap on a channel's tab. */
public class MainFeedFragmentTest extends ScreenTest {
    @Test
    public void aChannelLinkOpensThatChannelAndATabSwitchesIt() throws Exception {
        MainTabActivity main = open("weiboheadlines://channel?cateId=3", MainTabActivity.class);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals("体育", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        served("articles/home_timeline", "cate_id=3");
        showsCards(pager);

        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (((TextView) tab).getText().toString().equals("热点")) tab.performClick();
        }
        settle();
        assertEquals("热点", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        served("articles/home_timeline", "cate_id=1");
        showsCards(pager);
    }

    private static void showsCards(final ViewPager pager) throws Exception {
        final CateFragmentAdapter adapter = (CateFragmentAdapter) pager.getAdapter();
        assertTrue(waitFor(() -> {
            View page = adapter.getFragmentAt(pager, pager.getCurrentItem()).getView();
            return page != null && ((ViewGroup) page.findViewById(R.id.listview)).getChildCount() > 0;
        }));
    }
}
