/*
 * Combines the search text field, cancel and clear buttons, and a panel that lists search history
 * and hot words in a RecyclerView. When built outside edit mode, it binds its views, attaches a
 * history adapter, requests hot words over the network and hides the keyboard whenever the list
 * scrolls. Every text change goes through onInputChanged, which shows the panel, filters the
 * adapter and calls the listener's onClear. A keyboard search, a clicked history or hot word, or
 * setSearchWord all end in search(), which checks the network, hides the panel and keyboard,
 * records the word and calls onSearch. historyManager is passed to the adapter, so this view and
 * the adapter read the same words.
 */
package com.sina.app.weiboheadline.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.HotSearchClickAction;
import com.sina.app.weiboheadline.request.HotWordsRequest;
import com.sina.app.weiboheadline.response.HotWordResult;
import com.sina.app.weiboheadline.base.adapter.BaseRecyclerAdapter;
import com.sina.app.weiboheadline.search.adapter.SearchHistoryAdapter;
import com.sina.app.weiboheadline.search.activity.SearchActivity;
import com.sina.app.weiboheadline.search.data.SearchWordManager;
import com.sina.app.weiboheadline.search.model.SearchWordItem;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.KeyboardUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.BasicDialog;

/**
 * 输入框，放在导航栏下方，和热词、搜索历史、清空按钮等
 */
public class SearchInputTitleView extends FrameLayout {
    /**
     * The application context, not the host activity, is used for the network check and the error
     * toast in search.
     */
    Context context = HeadlineApplication.getInstance();
    /**
     * Cast from the constructor context; used for the keyboard, the layout manager, dialogs and
     * finishing the screen.
     */
    Activity activity;

    /**
     * 搜索框内容输入框
     */
    private EditText searchEdit;

    /**
     * 左侧临近搜索框分割线
     */
    private View divider;

    /**
     * 清除输入框文字按钮
     */
    private View clearWordButton;

    /**
     * 历史列表的容器
     */
    private ViewGroup historyPanel;

    /**
     * 历史列表
     */
    private RecyclerView historyList;

    /**
     * Holds searched words and hot words; search() adds words and requestHotWords stores hot
     * words, and the adapter reads from the same instance.
     */
    SearchWordManager historyManager = new SearchWordManager();

    private SearchHistoryAdapter historyAdapter;

    private View emptyView;

    /**
     * The only constructors take an AttributeSet, as used when the view is inflated from XML.
     */
    public SearchInputTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SearchInputTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The layout is inflated first so the findViewById calls below work. initHistory must run
     * before requestHotWords and addScrollListener, because the hot-word callback and the scroll
     * listener use historyList, emptyView and historyAdapter. In edit mode only the layout is
     * inflated.
     */
    private void initView(Context context) {
        inflate(context, R.layout.search_input_title_view, this);
        if(!isInEditMode()) {
            activity = (Activity) context;

            bindViews();
            initHistory();
            requestHotWords();
            addScrollListener();
        }
    }

    void bindViews() {
        divider = findViewById(R.id.search_divider);
        searchEdit = (EditText) findViewById(R.id.tv_search);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the cursor again after search() hid it; returning false lets the EditText
                // still handle the touch, so it gains focus as usual.
                searchEdit.setCursorVisible(true);
                return false;
            }
        });
        // 监听键盘搜索键事件，搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-blank text starts a search, using the
                // trimmed text; returning true consumes every editor action, including other
                // action ids.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(v.getText().toString().trim().length() > 0
                            ) {
                        search(v.getText().toString().trim());
                    }
                }
                return true;
            }
        });
        findViewById(R.id.iv_cancel_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside SearchActivity the cancel button goes through its goBack; any other host
                // activity is finished.
                if (activity instanceof SearchActivity) {
                    ((SearchActivity) activity).goBack();
                } else {
                    activity.finish();
                }
            }
        });

        //清除输入框文字
        clearWordButton = findViewById(R.id.iv_clear_search_word);
        clearWordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text fires SearchTextWatcher, so onInputChanged runs with an empty
                // string, hides this button and shows the full panel.
                searchEdit.setText(null);
            }
        });
    }

    void initHistory() {
        historyPanel = (ViewGroup) findViewById(R.id.rl_history_panel);

        historyList = (RecyclerView) findViewById(R.id.rv_search_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        historyList.setLayoutManager(layoutManager);
        historyPanel.setVisibility(VISIBLE);
        emptyView = findViewById(R.id.empty_text);

        historyAdapter = new SearchHistoryAdapter(activity, historyManager);
        // Filling the items and setting the list or empty-view visibility happens before the
        // adapter is attached to the list.
        refreshHistory();
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnHistoryActionListener(new SearchHistoryAdapter.OnHistoryActionListener() {
            // Called by the adapter when no entries remain; the list is swapped for the empty
            // view.
            @Override
            public void onHistoryEmpty() {
                //显示空界面
                historyList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHistoryRemoved(int position) {
                //移除item view
                historyAdapter.removeItem(position, historyList);
            }
        });
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SearchWordItem>() {
            @Override
            public void onItemClick(View view, int position, SearchWordItem item) {
                // A clear-history item is the footer row: in mode 1 it expands the history and
                // otherwise asks to clear it. The click is ignored if the view is not a
                // SearchHistoryFooterView.
                if (item.isTypeClearHistory()) {
                    if (view instanceof SearchHistoryFooterView) {
                        SearchHistoryFooterView footerView = (SearchHistoryFooterView) view;
                        if (footerView.isTypeSearchHistory()) { //显示全部搜索记录
                            expandHistory(footerView);
                        } else {
                            confirmClearHistory(footerView);
                        }
                    }
                } else {
                    String word = null;
                    if (item.isTypeSearchWord()) {
                        word = item.getSearchWord();
                    } else if (item.isTypeHotWord()) {
                        // Only hot-word clicks are logged, with the word's index, before the
                        // search starts.
                        HotSearchClickAction action = new HotSearchClickAction();
                        action.setOrder(item.getHotWordIndex());
                        ActionUtils.saveAction(action);

                        word = item.getHotWordString();
                    }

                    //搜索
                    if (!TextUtils.isEmpty(word)) {
                        setSearchWord(word);
                    }
                }
            }
        });
    }

    private void addScrollListener() {
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state other than idle, that is dragging or settling, hides the keyboard.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    //用户在滑动，隐藏键盘
                    LogPrinter.logInfo("SearchInputTitleView", "用户在滑动RecyclerView-->" + newState);
                    KeyboardUtils.hideKeyboard(activity);
                }
            }
        });
    }

    /**
     * Runs asynchronously. On success the result goes into historyManager and refreshHistory
     * redraws the panel, which also makes it visible. On error the failure is only logged and the
     * panel is left as it is.
     */
    void requestHotWords() {
        new HotWordsRequest().enqueue(
                "SearchInputTitleView",
                new HttpSuccessListener<HotWordResult>() {
                    @Override
                    public void onSuccess(HotWordResult response) {
                        onHotWordsLoaded(response);
                    }

                    public void onHotWordsLoaded(HotWordResult result) {
                        LogPrinter.logInfo("SearchInputTitleView", "热词搜索结果result::" + result);

                        //保存结果到Manager
                        historyManager.setHotWords(result);

                        //刷新界面
                        refreshHistory();
                    }
                },
                new HttpErrorListener() {
                    @Override
                    public void onError(NetError error) {
                        LogPrinter.logWarn("SearchInputTitleView", "热词结果NetError:", error);
                    }
                });
    }

    /**
     * onSearch is called once for each submitted search; onClear is called on every text change,
     * including non-empty text.
     */
    public interface OnSearchKeyListener {
        void onSearch(String key);

        void onClear();
    }

    private OnSearchKeyListener searchKeyListener;

    public void setOnSearchKeyOnClickListener(OnSearchKeyListener listener) {
        this.searchKeyListener = listener;
    }

    /**
     * Without a network connection a toast is shown and the method returns before the word is
     * saved or the listener is called. Otherwise the cursor, panel and keyboard are hidden and
     * focus is cleared, then the word is saved, then the listener is notified.
     */
    public void search(String keyword) {
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            ToastUtils.showError(context, getResources().getString(R.string.network_error));
            return;
        }

        searchEdit.setCursorVisible(false);
        setHistoryVisible(false);
        KeyboardUtils.hideKeyboard(activity);
        searchEdit.clearFocus();

        //保存搜索词
        historyManager.addSearchWord(keyword);

        if (searchKeyListener != null) {
            searchKeyListener.onSearch(keyword);
        }
    }

    /**
     * setText fires the watcher first, so onInputChanged shows the panel and calls onClear; search
     * then hides the panel again and calls onSearch.
     */
    public void setSearchWord(String keyword) {
        searchEdit.setText(keyword);
        search(keyword);
    }

    /**
     * The clear button is made INVISIBLE rather than GONE, so it keeps its space in the layout.
     * The list or the empty view is chosen by historyManager's total count, and the adapter is
     * filtered even when the word is empty.
     */
    public void onInputChanged(String word) {
        if (!TextUtils.isEmpty(word)) {
            clearWordButton.setVisibility(VISIBLE);
        } else {
            clearWordButton.setVisibility(INVISIBLE);
        }
        setHistoryVisible(true);

        //历史记录列表
        if (historyManager.getTotalCount() > 0) {
            historyList.setVisibility(VISIBLE); //搜索历史不为空，显示历史列表
            emptyView.setVisibility(GONE); //隐藏空界面
        } else {
            //显示空界面
            historyList.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }
        //过滤搜索词
        historyAdapter.filterSearchWords(word);

        if (searchKeyListener != null) {
            searchKeyListener.onClear();
        }
    }

    /**
     * Only afterTextChanged does work; it reads the current text of the field rather than the
     * Editable it is given.
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onInputChanged(searchEdit.getText().toString());
        }
    }

    /**
     * Uses the same visibility rule as onInputChanged, but reloads all adapter items instead of
     * filtering, and only when the history is not empty.
     */
    void refreshHistory() {
        setHistoryVisible(true);
        //历史记录列表
        if (historyManager.getTotalCount() > 0) {
            historyList.setVisibility(VISIBLE); //搜索历史不为空，显示历史列表
            emptyView.setVisibility(GONE); //隐藏空界面
            historyAdapter.refreshItems();
        } else {
            //显示空界面
            historyList.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }
    }

    private void expandHistory(SearchHistoryFooterView footerView) {
        CommonUtils2.showShortToast("展开全部搜索历史");
        // The footer is switched to clear mode before the history is restored, so the next click
        // on it asks to clear the history instead of expanding it.
        footerView.setClearHistoryView();

        historyAdapter.restoreHistory(historyList);
    }

    /**
     * History is cleared only when the confirm button is pressed; the cancel button just closes
     * the dialog.
     */
    private void confirmClearHistory(SearchHistoryFooterView footerView) {
        new BasicDialog.Builder(activity).setMessage(R.string.confirm_to_clear_history)
                .setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        historyAdapter.clearHistory(historyList);
                    }
                }).setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * GONE takes the whole panel out of the layout instead of only hiding it.
     */
    public void setHistoryVisible(boolean visible) {
        if (visible) {
            historyPanel.setVisibility(VISIBLE);
        } else {
            historyPanel.setVisibility(GONE);
        }
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    public void showDivider() {
        divider.setVisibility(VISIBLE);
    }
}
