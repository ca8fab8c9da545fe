/*
 * Drives FeedList with a stub adapter and callbacks that record each request's "load" parameter.
 * It goes through a first load, a pull and a load-more, each answered by onLoadDataOK with one
 * card. It checks the order of requests, listStatus while each load runs and after the last, and
 * the resulting order of cards in the adapter.
 */
package com.sina.app.weiboheadline.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.mainfeed.adapter.PageCardAdapter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    /**
     * Minimal PageCardAdapter with one view type and no view holders; the test reads only
     * adapter.items.
     */
    static class Adapter extends PageCardAdapter {
        public int getItemType(int position) { return 0; }
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) { return null; }
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) { }
    }

    /**
     * A card with only its object id set, enough to tell cards apart in the adapter.
     */
    static PageCardInfo card(String id) {
        PageCardInfo info = new PageCardInfo();
        info.mObjectId = id;
        return info;
    }

    /** The first load replaces the list, a pull puts its cards first, a load-more appends. */
    @Test
    public void pulledCardsGoFirstAndMoreCardsLast() {
        final List<String> requests = new ArrayList<>();
        FeedList feedList = new FeedList(RuntimeEnvironment.application);
        Adapter adapter = new Adapter();
        // Turns on load-more and pull-to-load, which this test needs for pullRefresh and loadMore
        // to send requests.
        feedList.setAdapter(adapter).setLoadMoreView(new CommonLoadMoreView(RuntimeEnvironment.application))
                .setCanLoadMore(true).setCanPullToLoad(true).setCallbacks(new FeedList.FeedListCallbacks() {
            public HashMap<String, String> getStartLoadParam() { return params("new"); }
            public HashMap<String, String> getPullToLoadParam() { return params("pull"); }
            public HashMap<String, String> getLoadMoreParam() { return params("more"); }
            // Records only the kind of request; no network request is made, so the test answers
            // each one itself with onLoadDataOK.
            public void startRequestFeed(HashMap<String, String> params) { requests.add(params.get("load")); }
            public void abortRequestFeed() { }
        });

        feedList.startLoadData();
        // listStatus is 1 during the first load, 2 during the pull, 3 during the load-more, and 0
        // once the last reply is handled.
        assertEquals(1, feedList.listStatus);
        feedList.onLoadDataOK(Arrays.asList(card("a")));
        feedList.pullRefresh();
        assertEquals(2, feedList.listStatus);
        feedList.onLoadDataOK(Arrays.asList(card("b")));
        feedList.loadMore();
        assertEquals(3, feedList.listStatus);
        feedList.onLoadDataOK(Arrays.asList(card("c")));

        assertEquals(Arrays.asList("new", "pull", "more"), requests);
        assertEquals(0, feedList.listStatus);
        // Trace: the first load gives [a], the pull puts b in front to give [b, a], and the
        // load-more appends c to give [b, a, c].
        assertEquals("b", adapter.items.get(0).mObjectId);
        assertEquals("a", adapter.items.get(1).mObjectId);
        assertEquals("c", adapter.items.get(2).mObjectId);
    }

    /**
     * One-entry map that tags the request with its kind: "new", "pull" or "more".
     */
    static HashMap<String, String> params(String load) {
        HashMap<String, String> params = new HashMap<>();
        params.put("load", load);
        return params;
    }
}
