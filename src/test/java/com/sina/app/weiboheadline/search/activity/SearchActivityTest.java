package com.sina.app.weiboheadline.search.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;

/** Job 22: the discovery tab's search finds the server's articles and topics with the words typed. */
public class SearchActivityTest extends ScreenTest {

    @Test
    public void aSearchListsTheArticlesWithTheWords() throws Exception {
        Activity search = tap(open("weiboheadlines://discovery?page=freshnews"), R.id.iv_discovery_search, SearchActivity.class);
        EditText words = (EditText) search.findViewById(R.id.tv_search);
        words.setText("地铁");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        served("search", "query=地铁");
        assertTrue(waitFor(() -> shows(search, "城市地铁新线公布最新数据") && shows(search, "城市更新")));
    }
}
