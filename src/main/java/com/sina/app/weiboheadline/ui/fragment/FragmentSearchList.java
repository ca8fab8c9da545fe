/*
 * Runs a search screen that switches between a panel of stored search history and a paged result
 * list (FeedList). Each text change rebuilds the history rows by prefix match. The keyboard search
 * action or a tap on a history row calls invokeSearch, which cancels pending requests, swaps to
 * the result list, resets it and starts loading. FeedList then calls back into getStartLoadParam
 * or getLoadMoreParam and startRequestFeed, and the Volley listeners return the results through
 * onLoadDataOK or onLoadDataError. The fields page, lastPage and keywords are shared between the
 * parameter builders and the success listener, and keywords must be set before a load starts.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FeedLoadDataAction;
import com.sina.app.weiboheadline.base.adapter.BaseRecyclerAdapter;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.manager.GetSearchDataManager;
import com.sina.app.weiboheadline.ui.adapter.SearchAdapter;
import com.sina.app.weiboheadline.search.adapter.SearchHistoryAdapter;
import com.sina.app.weiboheadline.search.data.SearchWordManager;
import com.sina.app.weiboheadline.search.model.SearchWordItem;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.view.BasicDialog;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedList;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Search page
 */
public class FragmentSearchList extends BaseListFragment implements FeedList.FeedListCallbacks {

    private View rootView;

    private FeedList feedList;

    private View emptyView;

    private EditText searchBox;

    /**
     * Page number sent in the next request. It is reset to 1 by getStartLoadParam and advanced
     * after each response that parses with a non-null data list.
     */
    private int page;

    /**
     * Page sizes sent as both num and pagesize. They are also handed to FeedList in initHeader.
     */
    private int first_load_count = 20;
    private int load_more_count = 20;

    /**
     * The server's last_page from the latest response, echoed back in load-more requests. It is
     * reset to 1 when a new search starts.
     */
    private int lastPage = 1;

    private SearchHistoryAdapter historyAdapter;

    private ViewGroup historyLayout;

    private RecyclerView historyList;

    private ImageButton delTxt;

    private View footerView;

    /**
     * Query used by every request builder; invokeSearch assigns it before the list starts loading.
     */
    private String keywords;

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_list, container, false);
        feedList = (FeedList) rootView.findViewById(R.id.feed_list_search);
        delTxt = (ImageButton) rootView.findViewById(R.id.btn_delete_text);
        // Hidden until the field has text; the TextWatcher toggles it on each change.
        delTxt.setVisibility(View.GONE);
        delTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBox.getText().clear();
            }
        });

        searchBox = (EditText) rootView.findViewById(R.id.tv_search);
        rootView.findViewById(R.id.btn_cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        searchBox.addTextChangedListener(watcher);
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // invokeSearch hides the cursor, so a touch brings it back. Returning false lets
                // the EditText still handle the touch normally.
                searchBox.setCursorVisible(true);
                return false;
            }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed. Only the search action with non-blank text
                // starts a search, so blank or whitespace-only input does nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.getText().toString().trim().length() > 0) {
                        invokeSearch(v.getText().toString().trim());
                    }

                    return true;
                }
                return true;
            }
        });

        initHeader();
        initHistoryList();
        searchBox.requestFocus();

        // The keyboard is shown after a 500 ms delay. showIME acts only when the activity already
        // reports a focused view, which requestFocus above provides once the view is attached.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showIME();
            }

        }, 500);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Configures FeedList with a SearchAdapter, load-more enabled, pull-to-load disabled, and this
     * fragment as its callbacks. The list starts hidden and showHistory reveals it when a search
     * runs.
     */
    private void initHeader() {
        SwipeListView mSwipeListView = feedList.getListView();
        mSwipeListView.setItemsCanFocus(false);
        SearchAdapter searchAdapter = new SearchAdapter(mSwipeListView, getActivity());
        feedList.setAdapter(searchAdapter).setLoadMoreView(getLoadMoreView()).setCanLoadMore(true).setCanPullToLoad(false).
                setNoDataAsNoMoreData(true).setLoadingView(R.layout.layout_loading_search).setCallbacks(this).setCheckNoMoreData(true).
                setLoad_more_count(load_more_count).setFirst_load_count(first_load_count);
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                // Retrying from the error or no-network view restarts loading with fresh start
                // parameters for the current keywords.
                feedList.startLoadData();
            }

            @Override
            public void onNoDataViewClicked() {

            }

            @Override
            public void onNoNetViewClicked() {
                feedList.startLoadData();
            }

        });
        feedList.setExtOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard so results are not covered while
                // browsing.
                hideIME();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        feedList.setVisibility(View.GONE);

    }

    public void initHistoryList() {
        historyLayout = (ViewGroup) rootView.findViewById(R.id.history_panel);
        historyList = (RecyclerView) rootView.findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        footerView = View.inflate(getActivity(), R.layout.layout_history_footer, null);
        // 清除历史的一行放在历史列表下面
        historyLayout.addView(footerView);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHistoryFooterClick();
            }
        });
        emptyView = rootView.findViewById(R.id.empty_text);
        historyAdapter = new SearchHistoryAdapter(getActivity(), new SearchWordManager());
        historyLayout.setVisibility(View.VISIBLE);
        // Fills the adapter with the full history and sets the panel, empty text and footer
        // visibility before the adapter is attached.
        onInputChanged("");
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnHistoryActionListener(new SearchHistoryAdapter.OnHistoryActionListener() {
            @Override
            public void onHistoryEmpty() {
                historyList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHistoryRemoved(int position) {
                // 行上的删除键：删掉这条记录，按当前输入重建列表
                SharedPreferencesUtil.deleteSearchHistory(((SearchWordItem) historyAdapter.getItem(position)).getSearchWord());
                // Rebuilding with the current input keeps the prefix filter applied after the row
                // is gone.
                onInputChanged(searchBox.getText().toString());
            }
        });
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SearchWordItem>() {
            @Override
            public void onItemClick(View view, int position, SearchWordItem item) {
                // Whitespace-only entries are ignored; the trimmed word is both the search text
                // and the query.
                if (item.getSearchWord().trim().length() > 0) {
                    searchFromHistory(item.getSearchWord().trim());
                }
            }
        });
    }

    public void searchFromHistory(String str) {
        // setText fires the TextWatcher, which calls onInputChanged and shows the history panel.
        // invokeSearch must come after it so its showHistory(false) wins and the results list
        // stays visible.
        searchBox.setText(str);
        invokeSearch(str);
    }

    private void onHistoryFooterClick() {
        new BasicDialog.Builder(getActivity())
                .setMessage(R.string.confirm_to_clear_history)
                .setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears both the stored history and the adapter, then hides the list and
                        // footer and shows the empty text, so the screen matches without a reload.
                        SharedPreferencesUtil.clearSearchHistory();
                        historyAdapter.addAll(new ArrayList<SearchWordItem>());

                        historyAdapter.notifyDataSetChanged();
                        historyList.setVisibility(View.GONE);
                        footerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create().show();
    }

    public
    @Override
    CommonLoadMoreView getLoadMoreView() {
        // loadMoreView comes from the base class; this sets search-specific texts for loading and
        // end of results before FeedList uses it.
        loadMoreView.setLoadMoreText(R.string.load_more_search);
        loadMoreView.setNoDataText(R.string.no_more_search);
        return loadMoreView;
    }

    /**
     * Aborting first keeps a late response for the previous query from landing in the new list.
     * keywords is assigned before reset and startLoadData because the start parameters read it.
     * The query is then saved to history.
     */
    public void invokeSearch(String kw) {
        searchBox.setCursorVisible(false);
        abortRequestFeed();
        showHistory(false);
        keywords = kw;
        feedList.reset();
        feedList.startLoadData();
        hideIME();
        searchBox.clearFocus();
        SharedPreferencesUtil.addSearchHistory(kw);
    }

    /**
     * Rebuilds the history rows for the given input. The empty-text check uses the full history,
     * so a prefix that matches nothing shows an empty list rather than the empty text. Example:
     * with stored "java", "javascript" and "kotlin", input "ja" shows the first two and hides the
     * footer, while input "" shows all three with the footer. Matching uses startsWith, so it is
     * case-sensitive.
     */
    public void onInputChanged(String str) {
        showHistory(true);
        ArrayList<String> fullHistories = SharedPreferencesUtil.getSearchHistories();
        if (fullHistories.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        ArrayList<String> shownHistories = new ArrayList<String>();
        if (str.length() > 0) {
            for (int i = 0; i < fullHistories.size(); i++) {
                String history = fullHistories.get(i);
                if (history.startsWith(str)) {
                    shownHistories.add(history);
                }
            }
            footerView.setVisibility(View.GONE);
        } else {
            shownHistories = fullHistories;
            if (shownHistories.size() > 0) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                // With no stored history the list is emptied, and the empty text shown above
                // takes its place.
                footerView.setVisibility(View.GONE);
            }
        }
        List<SearchWordItem> items = new ArrayList<>();
        for (String history : shownHistories) {
            items.add(SearchWordItem.createSearchItem(history));
        }
        historyAdapter.addAll(items);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only when the requested state differs from the panel's current one. The history panel
     * and the result list are always shown one at a time.
     */
    public void showHistory(boolean showHistory) {
        if ((historyLayout.getVisibility() == View.VISIBLE && showHistory == false) ||
                (historyLayout.getVisibility() != View.VISIBLE && showHistory == true)) {
            if (showHistory == true) {
                historyLayout.setVisibility(View.VISIBLE);
                feedList.setVisibility(View.GONE);
            } else {
                historyLayout.setVisibility(View.GONE);
                feedList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any exception, such as getActivity() returning null after the fragment is detached, is
     * printed and ignored.
     */
    private void hideIME() {
        try {
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showIME() {
        try {
            // The keyboard is requested only when the activity reports a focused view.
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
                manager.showSoftInput(searchBox, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding search requests through GetSearchDataManager before the base class
        // tears down.
        abortRequestFeed();
        super.onDestroy();
    }

    private void toastFeedNetworkError() {
        // A toast appears only when the fragment is visible and the list already holds items, so
        // failures on a first page produce no toast. The message depends on whether the network is
        // connected.
        if (getUserVisibleHint() && feedList.getAdapter() != null && feedList.getAdapter().getItems().size() > 0) {
            if (CommonUtils.isNetworkConnected(getActivity())) {
                ToastUtils.showError(HeadlineApplication.getApplication(), HeadlineApplication.getApplication().getString(R.string.toast_request_fail));
            } else {
                ToastUtils.showError(HeadlineApplication.getApplication(), HeadlineApplication.getApplication().getString(R.string.network_error));
            }
        }
    }

    @Override
    public HashMap<String, String> getStartLoadParam() {
        // A new search always asks for page 1 with first_load_count items and sends no last_page.
        page = 1;
        lastPage = 1;// reset last_page
        HashMap<String, String> params = new HashMap<>();
        params.put("query", keywords);// 关键词
        params.put("num", String.valueOf(first_load_count));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(first_load_count));
        params.put("subclass", "1");
        return params;
    }

    @Override
    public HashMap<String, String> getPullToLoadParam() {
        // Pull-to-load is disabled in initHeader; if it is invoked anyway, it reuses the load-more
        // parameters.
        return getLoadMoreParam();
    }

    @Override
    public HashMap<String, String> getLoadMoreParam() {
        HashMap<String, String> params = new HashMap<>();
        // Example: after a first response with last_page 3, page is 2, so this sends last_page=3
        // and page=2 with load_more_count items.
        params.put("last_page", "" + lastPage);
        params.put("query", keywords);// 关键词
        params.put("num", String.valueOf(load_more_count));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(load_more_count));
        params.put("subclass", "1");
        return params;
    }

    @Override
    public void startRequestFeed(HashMap<String, String> params) {
        GetSearchDataManager.getInstance().getData(getDataOKListener, getDataErrorListener, params);
    }


    @Override
    public void abortRequestFeed() {
        GetSearchDataManager.getInstance().cancelAll();
    }

    Response.Listener<JSONObject> getDataOKListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jo) {
            try {
                HeadlineData mNewData = JsonParser.parseSearchData(jo);
                // If last_page is missing, getInt throws, and the catch below delivers an empty
                // list even though parsing succeeded. page is not advanced in that case.
                lastPage = jo.getInt("last_page");
                logGetDataFromServer(mNewData);
                if (mNewData != null && mNewData.data != null) {
                    for (int index = 0; index < mNewData.data.size(); index++) {
                        PageCardInfo info = mNewData.data.get(index);
                        // 客户端根据本地记录补上文章的阅读状态
                        if (SharedPreferencesUtil.getReadStatus(info.mObjectId)) {
                            info.mCardReadStatus = "Y";
                        }
                    }
                    page++;
                    feedList.onLoadDataOK(mNewData.data);
                } else {
                    // A null result or null data list is delivered as an empty list without
                    // advancing page.
                    feedList.onLoadDataOK(new ArrayList<>());
                }
            } catch (Exception e) {
                feedList.onLoadDataOK(new ArrayList<>());
            }
        }
    };

    Response.ErrorListener getDataErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            toastFeedNetworkError();
            feedList.onLoadDataError();
        }
    };

    /**
     * Records how many items arrived (0 when null or empty) and the login state under the uicode
     * looked up for "999998".
     */
    private void logGetDataFromServer(HeadlineData mNewData) {
        boolean hasData = false;
        if (mNewData != null && CommonUtils.isNotEmpty(mNewData.data)) {
            hasData = true;
        }
        String extra = new FeedLoadDataAction.ExtraBuilder().setVolume(hasData ? mNewData.data.size() : 0).setUser(HeadlineApplication.isLogin).createExtra();
        ActionUtils.saveSDKAction(new FeedLoadDataAction(CateCacheManager.getUicode("999998"), extra));
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The delete button shows only when there is text. Every change, including setText
            // from a history tap, rebuilds the history panel.
            if (searchBox.getText().toString().length() > 0) {
                delTxt.setVisibility(View.VISIBLE);
            } else {
                delTxt.setVisibility(View.GONE);
            }
            onInputChanged(searchBox.getText().toString());
        }
    };

    @Override
    protected boolean isAutoPlayEnabled() {
        // Search results do not autoplay.
        return false;
    }

    @Override
    protected int getListTopOffset() {
        return 0;
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        // Returns null before the view is created, since feedList is assigned only in
        // onInnerCreateView.
        return feedList == null ? null : feedList.getListView();
    }
}
