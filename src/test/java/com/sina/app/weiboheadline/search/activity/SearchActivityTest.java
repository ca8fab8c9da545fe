/*
 * Drives the search screen from the discovery tab's search icon. One test types words and presses
 * the keyboard's search key, then waits for an article and a topic from the server's answer. The
 * other seeds the stored history and checks that deleting rows removes the words those rows
 * showed.
 */
package com.sina.app.weiboheadline.search.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.search.data.SearchHistoryStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

/** The discovery tab's search finds the server's articles and topics with the words typed. */
public class SearchActivityTest extends ScreenTest {

    @Test
    public void aSearchListsTheArticlesWithTheWords() throws Exception {
        Activity search = tap(open("weiboheadlines://discovery?page=freshnews"), R.id.iv_discovery_search, SearchActivity.class);
        EditText words = (EditText) search.findViewById(R.id.tv_search);
        words.setText("地铁");
        // Sends the keyboard's search action, as the search key of the soft keyboard would, rather
        // than clicking a button.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The served call is given the search endpoint and the query text just typed, tying the
        // server's answer to these words.
        served("search", "query=地铁");
        // Results come back asynchronously, so the check polls until both the article title and
        // the topic title appear.
        assertTrue(waitFor(() -> shows(search, "城市地铁新线公布最新数据") && shows(search, "城市更新")));
    }

    @Test
    public void aDeletedHistoryWordIsTheOneTapped() throws Exception {
        // three words searched before, all shown: a delete first animates its row out
        try (FileWriter history = new FileWriter(new File(RuntimeEnvironment.getApplication().getCacheDir(), "searchhistory"))) {
            // The history file lives in the cache directory, one word per line, in the order the
            // rows are expected to show.
            history.write("地铁\n城市\n天气\n");
        }
        Activity search = tap(open("weiboheadlines://discovery?page=freshnews"), R.id.iv_discovery_search, SearchActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search_history);
        // Waits until the third row has been bound, so its view holder exists before any delete
        // changes the list.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(2) != null && shows(search, "天气")));
        // The third row's view is kept now, because after the first delete the adapter positions
        // shift and position 2 no longer exists.
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete_history).performClick();
        // Trace: the history starts as three words; deleting row 0 leaves the second and third;
        // this click on the kept view must remove the third word it shows, leaving only the
        // second, not act on a stale position.
        third.findViewById(R.id.btn_delete_history).performClick(); // before the list is built again
        assertTrue(waitFor(() -> Arrays.asList("城市").equals(SearchHistoryStore.getInstance().getHistory())));
    }
}
