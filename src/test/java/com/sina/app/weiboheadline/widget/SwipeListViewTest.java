/*
 * Checks how SwipeListView works with its adapter. One test hands a header added before setAdapter
 * on to the adapter. Two others watch what the adapter announces to its observers when a header or
 * footer is added later, once to a list with two weibos and once to an empty list. The last turns
 * on edit mode and checks swipe and the check callback. The counts cover both the headers and
 * footers and the item rows.
 */
package com.sina.app.weiboheadline.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.ui.adapter.WeiboAdapter;
import com.sina.app.weiboheadline.ui.model.AccountWeibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeListViewTest {

    /**
     * The smallest concrete HeaderFooterAdapter: one item type, no row holders and no binding.
     * These tests only read counts and the header, so that is enough.
     */
    static class Adapter extends HeaderFooterAdapter<String> {
        public int getItemType(int position) { return 0; }
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) { return null; }
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) { }
    }

    @Test
    public void headerAddedBeforeTheAdapterIsHandedToIt() {
        SwipeListView list = new SwipeListView(RuntimeEnvironment.application);
        View header = new View(RuntimeEnvironment.application);
        // The header is added while the list has no adapter yet, so the list must keep it until
        // setAdapter.
        list.addHeaderView(header);
        Adapter adapter = new Adapter();
        adapter.setItems(Arrays.asList("a", "b"));
        list.setAdapter(adapter);

        // setAdapter passed the held header on to the adapter, and it is the same instance.
        assertSame(header, adapter.getHeader());
        assertEquals(1, list.getHeaderViewsCount());
        // One header row plus the two items gives 3.
        assertEquals(3, list.getCount());
    }

    /** What the list's adapter announces to the list, a line a change: +position inserted, -position removed. */
    static List<String> announced(RecyclerView.Adapter<?> adapter) {
        // Only inserts and removes are recorded, one line for each change, keyed by the start
        // position. The count of rows changed is dropped.
        final List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { told.add("+" + start); }
            public void onItemRangeRemoved(int start, int count) { told.add("-" + start); }
        });
        return told;
    }

    /** A new footer for a list of two weibos takes the old footer's row (2) out and puts itself there. */
    @Test
    public void aNewFooterReplacesTheOldFootersRow() {
        SwipeListView list = new SwipeListView(RuntimeEnvironment.application);
        WeiboAdapter adapter = new WeiboAdapter(list, RuntimeEnvironment.application);
        adapter.setItems(Arrays.asList(new AccountWeibo(), new AccountWeibo()));
        list.addFooterView(new View(RuntimeEnvironment.application));
        list.setAdapter(adapter);
        // The observer is registered after setAdapter, so the adapter's setup is not recorded and
        // only the second footer's changes appear.
        List<String> told = announced(adapter);

        // A second footer added to a list that already shows one footer row.
        list.addFooterView(new View(RuntimeEnvironment.application));
        // The order matters: the old footer row is removed before the new one is inserted at the
        // same position, 2.
        assertEquals(Arrays.asList("-2", "+2"), told);
        // Still 3, two weibos plus a single footer row, even though two footer views have been
        // added.
        assertEquals(3, list.getCount());
    }

    /** A header and a footer given to a list with no weibos yet announce no row: an empty list shows neither. */
    @Test
    public void aHeaderAndFooterOfAnEmptyListAnnounceNoRow() {
        SwipeListView list = new SwipeListView(RuntimeEnvironment.application);
        WeiboAdapter adapter = new WeiboAdapter(list, RuntimeEnvironment.application);
        list.setAdapter(adapter);
        List<String> told = announced(adapter);

        // The adapter has no items, so neither call may announce an inserted row.
        list.addHeaderView(new View(RuntimeEnvironment.application));
        list.addFooterView(new View(RuntimeEnvironment.application));
        assertEquals(Collections.emptyList(), told);
        // The views are still counted even though no row was shown for them.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void editModeTurnsSwipeOnAndReportsChecks() {
        SwipeListView list = new SwipeListView(RuntimeEnvironment.application);
        // A one-element array, so that the anonymous listener can write a result the test can
        // read.
        final boolean[] checked = {false};
        list.setOnCheckChangeListener(new SwipeListView.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(View view, boolean isChecked) {
                checked[0] = isChecked;
            }
        });
        // Edit mode is expected to turn swipe on as a side effect.
        list.setEditing(true);
        list.setItemChecked(new View(RuntimeEnvironment.application), true);

        assertTrue(list.isSwipeEnabled());
        // setItemChecked reached the listener with isChecked true.
        assertTrue(checked[0]);
    }
}
