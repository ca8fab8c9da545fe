/*
 * Exercises the channel page end to end. The test adds a candidate channel, enters edit mode,
 * removes one subscribed channel with a press-and-lift in place and drags another ahead of its
 * neighbour. Closing the page must send the new order to the server, store it in the channel table
 * and rebuild the feed's tabs. The helpers find buttons by their title text, read tab titles and
 * replay a finger gesture as raw touch events on the window.
 */
package com.sina.app.weiboheadline.subscribe.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.dao.cache.CateDao;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.subscribe.model.Cate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The "+" of the home feed opens the channel page, where channels are added, removed and moved. */
public class CateSelectedActivityTest extends ScreenTest {
    @Test
    public void editedChannelsReachTheServerTheDatabaseAndTheFeedTabs() throws Exception {
        MainTabActivity main = open("weiboheadlines://channel", MainTabActivity.class);
        CateSelectedActivity page = tap(main, R.id.iv_channel, CateSelectedActivity.class);
        served("users/show_subscribed");
        settle();
        ViewGroup senator = (ViewGroup) page.findViewById(R.id.senator);

        // Tapping a candidate button adds that channel, which is why it ends the expected list.
        button((ViewGroup) page.findViewById(R.id.candidate), "动态").performClick();
        page.findViewById(R.id.shuffle_edit).performClick();
        // A drag onto itself sends no moves, only down and up in place; in edit mode this removes
        // the channel, which is absent from the expected list.
        drag(page, button(senator, "体育"), button(senator, "体育"));
        // Dropping the first button onto the second moves it ahead, so it precedes its neighbour
        // in the expected order.
        drag(page, button(senator, "财经"), button(senator, "热点"));
        page.findViewById(R.id.btn_close).performClick();

        // The second argument is the subscription list the update must carry, in the new order.
        served("users/update_subscribed", "subscribed=[{\"cate_id\":\"0\"},{\"cate_id\":\"15\"},{\"cate_id\":\"6\"},{\"cate_id\":\"1\"},"
                + "{\"cate_id\":\"2\"},{\"cate_id\":\"5\"},{\"cate_id\":\"7\"},{\"cate_id\":\"14\"}]");
        settle();
        List<String> expected = Arrays.asList("推荐", "关注", "财经", "热点", "娱乐", "科技", "时事", "动态");
        List<String> stored = new ArrayList<>();
        // Only subscribed rows are kept, in the order the database query returns them.
        for (Cate cate : CateDao.getInstance().queryCates()) if (cate.isSubscribed()) stored.add(cate.name);
        assertEquals(expected, stored);
        // The tab strip's first child holds the tabs whose titles must match the same order.
        assertEquals(expected, titles((ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0)));
    }

    /**
     * Returns the first child that is a ViewGroup whose first child's text equals the title;
     * children that are not ViewGroups are skipped.
     */
    private static View button(ViewGroup card, String title) {
        for (int i = 0; i < card.getChildCount(); i++) {
            View b = card.getChildAt(i);
            // Assumes each button's first child is a TextView; any other first child makes the
            // cast fail.
            if (b instanceof ViewGroup && title.equals(((TextView) ((ViewGroup) b).getChildAt(0)).getText().toString())) return b;
        }
        // A missing title fails the test at once instead of handing back null to the gesture code.
        throw new AssertionError("no button " + title);
    }

    private static List<String> titles(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Tabs may wrap their label in a layout, so one level of ViewGroup is unwrapped before
            // looking for a TextView.
            if (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** A finger on one button, moved onto another and lifted, as the screen reports it. */
    private static void drag(CateSelectedActivity page, View from, View to) throws Exception {
        int[] start = new int[2];
        int[] end = new int[2];
        from.getLocationInWindow(start);
        to.getLocationInWindow(end);
        View decor = page.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The 5-pixel offset puts the touch inside the button rather than on its top-left corner.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start[0] + 5, start[1] + 5, 0));
        // Four moves, 100 ms apart, each a further quarter of the way; with start x 0 and end x
        // 200 they land at 55, 105, 155 and 205. Multiplying before dividing keeps that quarter
        // exact in integers.
        for (int i = 1; i <= 4 && from != to; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE,
                    start[0] + 5 + (end[0] - start[0]) * i / 4, start[1] + 5 + (end[1] - start[1]) * i / 4, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, end[0] + 5, end[1] + 5, 0));
        // Lets the animations and layout triggered by the drop finish before the next step.
        settle();
    }
}
