package com.sina.app.weiboheadline.mainfeed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/**
 * The home feed by channel, opened by a channel link and switched by a tap on a channel's tab; a card's social
 * point and comment row.
 */
public class MainFeedFragmentTest extends ScreenTest {
    @Test
    public void aChannelLinkOpensThatChannelAndATabSwitchesIt() throws Exception {
        MainTabActivity main = open("weiboheadlines://channel?cateId=3", MainTabActivity.class);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals("体育", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        served("articles/home_timeline", "cate_id=3");
        showsCards(pager);

        tab(main, "热点");
        assertEquals("热点", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        served("articles/home_timeline", "cate_id=1");
        showsCards(pager);
    }

    /**
     * A card's first point is its top line (user, 等N人, action); its comment row shows the comment and the names of
     * those who liked the card before 赞过, and no 赞过 line on a card that nobody liked.
     */
    @Test
    public void aCardShowsItsPointAndItsCommentRow() throws Exception {
        MainTabActivity main = open("weiboheadlines://channel", MainTabActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        View card = card(pager, "小周:讲得明白，收藏了");
        assertTrue(shows(card, "小周 等2人评论过"));
        assertTrue(shows(card, "@北方的树 @阿青  赞过"));

        tab(main, "热点");
        card = card(pager, "老陈说事:家门口的食堂，转给爸妈");
        assertTrue(shows(card, "老陈说事 转发过"));
        assertFalse(card.findViewById(R.id.tvRecommend).isShown());
    }

    private static void tab(MainTabActivity main, String name) throws Exception {
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (((TextView) tab).getText().toString().equals(name)) tab.performClick();
        }
        settle();
    }

    /** The card of the shown channel that shows the text, once it does. */
    private static View card(ViewPager pager, String text) throws Exception {
        CateFragmentAdapter adapter = (CateFragmentAdapter) pager.getAdapter();
        View[] card = new View[1];
        assertTrue(text, waitFor(() -> {
            View page = adapter.getFragmentAt(pager, pager.getCurrentItem()).getView();
            ViewGroup list = page == null ? null : (ViewGroup) page.findViewById(R.id.listview);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) card[0] = list.getChildAt(i);
            }
            return card[0] != null;
        }));
        return card[0];
    }

    private static void showsCards(final ViewPager pager) throws Exception {
        final CateFragmentAdapter adapter = (CateFragmentAdapter) pager.getAdapter();
        assertTrue(waitFor(() -> {
            View page = adapter.getFragmentAt(pager, pager.getCurrentItem()).getView();
            return page != null && ((ViewGroup) page.findViewById(R.id.listview)).getChildCount() > 0;
        }));
    }
}
