package com.sina.app.weiboheadline.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeListViewTest {

    static class Adapter extends HeaderFooterAdapter<String> {
        public int getItemType(int position) { return 0; }
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) { return null; }
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) { }
    }

    @Test
    public void headerAddedBeforeTheAdapterIsHandedToIt() {
        SwipeListView list = new SwipeListView(RuntimeEnvironment.application);
        View header = new View(RuntimeEnvironment.application);
        list.addHeaderView(header);
        Adapter adapter = new Adapter();
        adapter.setItems(Arrays.asList("a", "b"));
        list.setAdapter(adapter);

        assertSame(header, adapter.getHeader());
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(3, list.getCount());
    }

    @Test
    public void editModeTurnsSwipeOnAndReportsChecks() {
        SwipeListView list = new SwipeListView(RuntimeEnvironment.application);
        final boolean[] checked = {false};
        list.setOnCheckChangeListener(new SwipeListView.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(View view, boolean isChecked) {
                checked[0] = isChecked;
            }
        });
        list.setEditing(true);
        list.setItemChecked(new View(RuntimeEnvironment.application), true);

        assertTrue(list.isSwipeEnabled());
        assertTrue(checked[0]);
    }
}
