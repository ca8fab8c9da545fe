/*
 * Shows the user's saved items as a paged card list fetched from the "favor/list" endpoint, and
 * lets the user select and delete cards in an edit mode. The feed list calls back into this
 * fragment for query parameters and for onRequest, which enqueues a GET tagged
 * "FragmentCollection". That request's listeners, built per request type, hand parsed cards back
 * to the feed list. Edit mode switches list padding, paging, the bottom button bar and the title
 * text together, while getState keeps the delete and select-all buttons in step with the adapter's
 * selection. A login header sits above the list when logged out, and login success, TitleHolder
 * events and onResume each reload the list or remove cards from it.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.base.network.RequestUtils;
import com.sina.app.weiboheadline.base.network.SdkRequestUtils;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.event.TitleHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.request.DeleteCollectionRequest;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.adapter.PageCardAdapter;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListPageCardInfo;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click handler for the select-all and delete buttons and as the feed list's
 * parameter provider, so the feed list drives paging by calling back into this object.
 */
public class FragmentCollection extends BaseListFragment implements View.OnClickListener, FeedListBase.RequestParamProvider {
    private FeedListPageCardInfo feedList;
    private PageCardAdapter adapter;

    private Button selectAllButton;
    private Button deleteButton;

    private View editButtonLayout;

    protected  View loginView;
    protected View splitter;
    private GeneralTitleView titleView;


    private SwipeListView listView;

    /**
     * Records whether the select-all button currently reads as unselect-all; toggleSelectAll
     * branches on it, and getState, toggleSelectAll and exitEditMode are what change it.
     */
    private boolean allSelected = false;

    /**
     * Passed to ActivityLoginDelegate.startLogin. On success it logs the action and calls refresh,
     * which removes the login header and reloads; on failure nothing happens and the header stays.
     */
    private LoginCallback loginListener = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo resultInfo) {
            ActionUtils.saveAction(new LoginSuccessAction("30000025"));
            refresh();
        }

        @Override
        public void onLoginFail(LoginResultInfo resultInfo) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);

        feedList = (FeedListPageCardInfo) view.findViewById(R.id.feed_list_kit);

        titleView = (GeneralTitleView) view.findViewById(R.id.collection_title_bar);
        titleView.setBackBtnImageResource(GeneralTitleView.grayBackResId);
        titleView.setTitleRightText(getString(R.string.edit));
        titleView.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.saveAction(new ObjectExtraAction(
                        "",
                        "30000025",
                        "type:button"));
                getActivity().finish();
            }
        });
        titleView.setOnTitleRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.isEditing()) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
            }
        });

        // Inflated with a null parent so it can be handed to the feed list as a header. Its
        // splitter starts hidden, and updateTitleVisibility shows it only once the adapter holds
        // items.
        loginView = inflater.inflate(R.layout.layout_login_view, null, false);
        splitter = loginView.findViewById(R.id.splitter);
        splitter.setVisibility(View.GONE);
        ImageButton loginBtn = (ImageButton) loginView.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startLogin checks connectivity first, so this action is logged even when only a
                // network toast follows.
                ActionUtils.saveAction(new LoginSuccessAction("30000025"));
                startLogin();
            }
        });

        editButtonLayout = view.findViewById(R.id.ll_editbutton);
        selectAllButton = (Button) view.findViewById(R.id.btn_select_all);
        deleteButton = (Button) view.findViewById(R.id.btn_delete);

        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        // Must run after loginView is inflated, because setupFeedList attaches it as the header
        // when logged out; it also ends with the first load via refreshList.
        setupFeedList();

        // Paired with the unregister in onDestroy; while registered, onEvent receives TitleHolder
        // posts.
        EventBus.getDefault().register(this);

        return view;
    }

    private void setupFeedList() {
        if (!BaseConfig.isLoggedIn()) {
            feedList.setHeader(loginView);
        }

        listView = feedList.getListView();
        listView.setClipToPadding(false);

        listView.setOnCheckChangeListener(checkChangeListener);

        adapter = new PageCardAdapter(listView);

        // The page style is placed 100 dp lower when not logged in, which is when the login header
        // is present, and at 0 otherwise.
        int offset;
        if (BaseConfig.isLoggedIn()) {
            offset = 0;
        } else {
            offset = DisplayUtils.dpToPx(100.0F);
        }

        // Load-more is on and pull-to-load off. The fragment itself supplies the request
        // parameters and the auto-play scroll listener, so the get...Params methods and onRequest
        // below are driven from here.
        feedList.setAdapter(adapter)
                .setLoadMoreView(getLoadMoreView())
                .setCanLoadMore(true)
                .setCanPullToLoad(false)
                .setPageStyleAt(offset, PageStyle.FragmentCollection)
                .setRequestParamProvider(this)
                .setAutoPlayOnScrollListener(this);

        feedList.setPageId("30000025");

        // Tapping the no-network or error view retries from the first page; tapping the no-data
        // view does nothing.
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onNoDataViewClicked() {

            }

            @Override
            public void onNoNetViewClicked() {
                feedList.loadInitial();
            }

            @Override
            public void onErrorViewClicked() {
                feedList.loadInitial();
            }
        });

        refreshList();
    }

    /**
     * Recomputes the buttons from the adapter's selection. Example: with 5 items and all 5
     * selected, delete reads 删除(5), select-all switches to unselect-all and allSelected becomes
     * true. With 3 of 5 selected, only the count changes and the select-all text and flag keep
     * their earlier values. With none selected, both buttons and the flag reset.
     */
    public void getState() {
        if (adapter.hasSelection()) {
            deleteButton.setEnabled(true);
            deleteButton.setTextColor(getResources().getColor(R.color.color_primary_orange));
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setTextColor(getResources().getColor(R.color.color_primary_orange_40));
        }

        int selectedCount = adapter.getSelectedCount();
        if (selectedCount > 0) {
            deleteButton.setText("删除(" + selectedCount + ")");
            if (selectedCount == adapter.getItems().size()) {
                selectAllButton.setText(R.string.unselect_all);
                allSelected = true;
            }
        } else {
            allSelected = false;
            deleteButton.setText(R.string.delete);
            selectAllButton.setText(R.string.select_all);
        }
    }

    /**
     * Offline, only a toast is shown; the login flow starts only with a connection.
     */
    private void startLogin() {
        if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
            showNetworkErrorToast();
        } else {
            ActivityLoginDelegate.startLogin(getActivity(), loginListener);
        }
    }

    /**
     * Every check change on a row recomputes the button state, so the delete count follows each
     * tap.
     */
    private SwipeListView.OnCheckChangeListener checkChangeListener = new SwipeListView.OnCheckChangeListener() {
        @Override
        public void onCheckChanged(View view, boolean checked) {
            getState();
        }
    };

    /**
     * Login state captured at each onPause.
     */
    boolean loggedInOnPause = false;

    @Override
    public void onPause() {
        super.onPause();
        loggedInOnPause = BaseConfig.isLoggedIn();
    }

    /**
     * Drops the header outright because this runs after a successful login. finishLoad ends any
     * load in progress before the reload, and the reload only runs while the fragment is attached.
     */
    public void refresh() {
        feedList.clearHeader();
        feedList.finishLoad();
        if (isAdded()) {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        // The header is set or cleared before super.onResume, so it matches the current login
        // state whenever the screen returns.
        if (!BaseConfig.isLoggedIn()) {
            feedList.setHeader(loginView);
        } else {
            feedList.clearHeader();
        }

        super.onResume();
        // Removes cards that were queued for removal in FeedCardCache while this screen was away.
        syncDeletedItems();
    }

    @Override
    public  CommonLoadMoreView getLoadMoreView() {
        // loadMoreView is inherited; this sets collection-specific texts and returns the same
        // instance each time.
        loadMoreView.setLoadMoreText(R.string.load_more_collect);
        loadMoreView.setNoDataText(R.string.no_more_collect);
        return loadMoreView;
    }

    protected void refreshList() {
        feedList.loadInitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels by the same tag used in onRequest, deleteSelected and resetParams, so list and
        // delete requests are both dropped.
        HttpRequest.cancelPendingRequests("FragmentCollection");
    }

    /**
     * fragment收藏页view,当取消收藏时刷新列表
     * @param holder
     */
    public void onEvent(TitleHolder holder) {
        // holder.text carries the id of the card to remove.
        String id = holder.text;
        adapter.removeCardById(id);
        adapter.notifyDataSetChanged();

        // Below 20 items, the first-page size from getStartLoadParams, the list is topped up. An
        // empty list reloads from scratch; otherwise the next page is fetched.
        if (adapter.getItems().size() < 20) {
            if (adapter.getItems().size() == 0) {
                refreshList();
            } else {
                feedList.loadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_all:
                toggleSelectAll();
                break;
            case R.id.btn_delete:
                // Deleting needs the network; offline, the selection is kept and a toast is shown.
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    deleteSelected();
                } else {
                    showNetworkErrorToast();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the adapter selection and the flag, then getState recomputes the delete button and
     * count from the new selection.
     */
    private void toggleSelectAll() {
        if (allSelected) {
            deselectAll();
            selectAllButton.setText(R.string.select_all);
            allSelected = false;
        } else {
            selectAll();
            selectAllButton.setText(R.string.unselect_all);
            allSelected = true;
        }
        getState();
    }

    private void selectAll() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
    }

    private void deselectAll() {
        adapter.deselectAll();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the selected cards' mCardNewId values as one JSON array string. The cards stay in the
     * adapter until the success handler removes whatever is still selected, so the result depends
     * on the selection being unchanged when the response arrives.
     */
    private void deleteSelected() {
        ArrayList<String> ids = new ArrayList<>();
        for (PageCardInfo info : adapter.getSelectedCards()) {
            ids.add(info.mCardNewId);
        }
        DeleteCollectionRequest deleteCollectionRequest = new DeleteCollectionRequest(JsonUtils.toJsonString(ids));
        deleteCollectionRequest.enqueue("FragmentCollection", deleteSuccessListener, deleteErrorListener);
    }

    /**
     * Reverses enterEditMode: removes the 50 dp bottom padding, restores paging, resets the title
     * and buttons, hides the bar and clears the selection.
     */
    private void exitEditMode() {
        listView.setPadding(0, 0, 0, 0);
        feedList.restoreLoadState();

        titleView.setTitleRightText(getString(R.string.edit));

        selectAllButton.setText(R.string.select_all);
        deleteButton.setText(R.string.delete);
        deleteButton.setEnabled(false);
        deleteButton.setTextColor(getResources().getColor(R.color.color_primary_orange_40));
        allSelected = false;

        listView.setEditing(false);
        editButtonLayout.setVisibility(View.GONE);
        deselectAll();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing for an empty list, and shows only a toast when offline, so edit mode is never
     * entered without items and a connection.
     */
    private void enterEditMode() {
        if (adapter.getItems().size() == 0) {
            return;
        }
        if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
            showNetworkErrorToast();
            return;
        }

        // Adds the same 50 dp bottom padding that getListBottomOffset reports.
        listView.setPadding(0, 0, 0, DisplayUtils.dpToPx(50.0F));

        // Paging stays off until exitEditMode calls restoreLoadState.
        feedList.disableLoading();

        titleView.setTitleRightText(getString(R.string.cancel));

        getState();

        listView.setEditing(true);
        adapter.deselectAll();

        editButtonLayout.setVisibility(View.VISIBLE);

        // The buttons are reset explicitly because getState above ran against the selection as it
        // stood before deselectAll cleared it.
        selectAllButton.setText(R.string.select_all);
        deleteButton.setText(R.string.delete);
        deleteButton.setEnabled(false);
        deleteButton.setTextColor(getResources().getColor(R.color.color_primary_orange_40));

        adapter.notifyDataSetChanged();
    }

    /**
     * Runs after every list response. The edit button and splitter show only when items exist; an
     * empty list while editing also turns off the list's editing flag and hides the button bar.
     */
    protected void updateTitleVisibility() {
        if (adapter == null) {
            return;
        }
        if (adapter.getItems().size() > 0) {
            titleView.setTitleRightVisibility(View.VISIBLE);
            splitter.setVisibility(View.VISIBLE);
        } else {
            titleView.setTitleRightVisibility(View.GONE);
            splitter.setVisibility(View.GONE);
            if (listView.isEditing()) {
                listView.setEditing(false);
                editButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only if edit mode was active and has now been left, so a caller can tell
     * whether this call handled anything.
     */
    public boolean exitEditIfEditing() {
        if (listView.isEditing()) {
            exitEditMode();
            return true;
        }
        return false;
    }

    private void showRequestFailToast() {
        // Silent when the fragment is not user-visible or the list is empty; otherwise the message
        // depends on whether any network is connected.
        if (!getUserVisibleHint() || adapter == null || adapter.getItems().size() <= 0) {
            return;
        }
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.toast_request_fail));
        } else {
            ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
        }
    }

    private void showNetworkErrorToast() {
        if (!getUserVisibleHint()) {
            return;
        }
        ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
    }

    /**
     * Success requires "status" equal to 1. A missing status (optInt gives 0), any other value, or
     * an exception while handling falls through to the failure toast.
     */
    public HttpSuccessListener<JSONObject> deleteSuccessListener = new HttpSuccessListener<JSONObject>() {

        @Override
        public void onSuccess(JSONObject response) {
            handleDeleteResponse(response);
        }

        public void handleDeleteResponse(JSONObject response) {
            try {
                int status = response.optInt("status");
                if (status == 1) {
                    List<PageCardInfo> cards = adapter.getSelectedCards();

                    // Each deleted card's object id is passed to SettingsUtils.removeUid before
                    // the cards leave the adapter.
                    for (PageCardInfo card : cards) {
                        SettingsUtils.removeUid(card.mObjectId);
                    }

                    // Must come before exitEditMode, which calls deselectAll; in the reverse order
                    // nothing would still be selected and no cards would be removed.
                    adapter.removeSelected();
                    exitEditMode();

                    if (isAdded()) {
                        ToastUtils.showSuccess(getActivity(), FragmentCollection.this.getString(R.string.delete_ok));
                    }

                    // The same top-up rule as onEvent: under 20 items, an empty list reloads and a
                    // non-empty one loads more.
                    if (adapter.getItems().size() < 20) {
                        if (adapter.getItems().size() == 0) {
                            refreshList();
                        } else {
                            feedList.loadMore();
                        }
                    }

                    return;
                }
            } catch (Exception ignored) {

            }
            if (isAdded()) {
                ToastUtils.showError(getActivity(), FragmentCollection.this.getString(R.string.delete_failed));
            }
        }
    };

    /**
     * A failed delete request only shows a toast, leaving edit mode and the selection in place for
     * a retry.
     */
    private HttpErrorListener deleteErrorListener = new HttpErrorListener() {

        @Override
        public void onError(NetError error) {
            if (isAdded()) {
                ToastUtils.showError(getActivity(), FragmentCollection.this.getString(R.string.delete_failed));
            }
        }
    };

    @Override
    public void resetParams() {
        // Cancels every pending request under this tag, pending deletes included, since they share
        // it.
        HttpRequest.cancelPendingRequests("FragmentCollection");
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // The first page starts from ftime 0 and asks for 20 cards.
        HashMap<String, String> params = new HashMap<>();
        params.put("ftime", "0");
        params.put("cnt", String.valueOf(20));
        return params;
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        // Uses the adapter's minimum ftime with a count of 8. For example, if the smallest ftime
        // among the loaded cards is 1500, the request carries ftime=1500 and cnt=8.
        HashMap<String, String> params = new HashMap<>();
        params.put("ftime", String.valueOf(adapter.getMinFtime()));
        params.put("cnt", String.valueOf(8));
        return params;
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        // Identical to getLoadNewParams: minimum ftime, count 8.
        HashMap<String, String> params = new HashMap<>();
        params.put("ftime", String.valueOf(adapter.getMinFtime()));
        params.put("cnt", String.valueOf(8));
        return params;
    }

    @Override
    public void onRequest(FeedListBase.RequestType type, HashMap<String, String> params) {
        // Listeners are built per call so each one remembers which request type it answers.
        HttpSuccessListener<JSONObject> successListener = createSuccessListener(type);

        HttpErrorListener errorListener = createErrorListener(type);

        String url = ServerUrlManager.getInstance().buildUrl("favor/list");

        // Public parameters and the type-specific ones from the provider methods are merged into
        // the URL's query.
        String requestUrl = SdkRequestUtils.assembleParams(url, RequestUtils.getPublicParams(), params);

        // GET
        int method = 0;

        HttpJSONRequest httpRequest = new HttpJSONRequest(method, requestUrl);
        httpRequest.enqueue("FragmentCollection", successListener, errorListener);
    }

    /**
     * The captured type tells feedList.onDataLoaded whether the cards come from a first load, a
     * load-new or a load-more.
     */
    private HttpSuccessListener<JSONObject> createSuccessListener(final FeedListBase.RequestType type) {
        return new HttpSuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                handleResponse(response);
            }

            /**
             * 收藏列表，请求成功后的处理逻辑，onDataLoaded时，刷新列表
             * @param response
             */
            public void handleResponse(JSONObject response) {
                try {
                    HeadlineData data = JsonParser.parseFavorData(response, "999999");
                    if (data != null && data.data != null) {
                        feedList.onDataLoaded(type, data.data);
                        scheduleAutoPlay(true);
                        // Every card with a non-empty object id is registered through
                        // SettingsUtils.addUid, with the tilde stripped first.
                        for (int i = 0; i < data.data.size(); ++i) {
                            PageCardInfo pageCardInfo = data.data.get(i);
                            if (pageCardInfo != null && !TextUtils.isEmpty(pageCardInfo.mObjectId)) {
                                SettingsUtils.addUid(SettingsUtils.stripTilde(pageCardInfo.mObjectId));
                            }
                        }
                    } else {
                        // A null result or null card list is treated like a parse failure: toast,
                        // then feedList.refresh.
                        showRequestFailToast();
                        feedList.refresh();
                    }
                } catch (Exception e) {
                    showRequestFailToast();
                    feedList.refresh();
                }
                // Runs on every path, so the edit button and splitter reflect the list after
                // success or failure.
                updateTitleVisibility();
            }
        };
    }

    private HttpErrorListener createErrorListener(final FeedListBase.RequestType type) {
        return new HttpErrorListener() {

            @Override
            public void onError(NetError error) {
                showRequestFailToast();
                // refreshData gets the failed request's type; the fragment itself only shows the
                // toast and updates the title.
                feedList.refreshData(type);
                updateTitleVisibility();
            }
        };
    }


    /**
     * Scans the shared FeedCardCache.cardKeys and cardIds lists, and for each non-empty id removes
     * one card whose mObjectId matches, deleting it from PageCardInfoDao as well. Example: ids
     * ["a","b"] against cards with ids [x,a,y] remove the "a" card, leave "b" unmatched and set
     * needSync. Both lists are then cleared and, with 2 cards left, the adapter is notified. If
     * nothing matches, the lists are kept.
     */
    public synchronized void syncDeletedItems() {
        boolean needSync = false;
        ArrayList<String> cardKeys = FeedCardCache.cardKeys;
        for (int i=0; i<cardKeys.size(); ++i) {
            String cid = cardKeys.get(i);
            if (!TextUtils.isEmpty(cid)) {
                // Scans from the end and stops at the first hit, so only the last card with that
                // id is removed per entry.
                for (int j=adapter.getSize()-1; j>=0; --j) {
                    PageCardInfo pageCardInfo = (PageCardInfo) adapter.getItems().get(j);
                    if (cid.equals(pageCardInfo.mObjectId)) {
                        adapter.remove(pageCardInfo);
                        PageCardInfoDao.getInstance().deleteHeadlineById(pageCardInfo.mObjectId);
                        needSync = true;
                        break;
                    }
                }
            }
        }

        ArrayList<String> cardIds = FeedCardCache.cardIds;
        for (int i=0; i<cardIds.size(); ++i) {
            String oid = cardIds.get(i);
            LogPrinter.print("FragmentCollection", "取到的要删除的oid:" + oid);
            if (!TextUtils.isEmpty(oid)) {
                for (int j=adapter.getSize()-1; j >= 0; --j) {
                    PageCardInfo pageCardInfo = (PageCardInfo) adapter.getItems().get(j);
                    if (oid.equals(pageCardInfo.mObjectId)) {
                        adapter.remove(pageCardInfo);
                        PageCardInfoDao.getInstance().deleteHeadlineById(pageCardInfo.mObjectId);
                        needSync = true;
                        break;
                    }
                }
            }
        }
        if (needSync) {
            FeedCardCache.cardKeys.clear();
            FeedCardCache.cardIds.clear();

            // An emptied list ends any load and starts over from the first page instead of just
            // redrawing.
            if (adapter.getItems().size() == 0) {
                feedList.finishLoad();
                feedList.loadInitial();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        // Auto-play is off while editing.
        return !listView.isEditing();
    }

    @Override
    protected int getListTopOffset() {
        // The list's top offset is 44 dp plus the status bar height.
        return DisplayUtils.dpToPx(44.0F)
                + DisplayUtils.getStatusBarHeight(HeadlineApplication.getInstance());
    }

    @Override
    protected int getListBottomOffset() {
        // 50 dp, the same bottom padding enterEditMode applies.
        return DisplayUtils.dpToPx(50.0F);
    }

    @Override
    protected SwipeListView getListView() {
        return feedList.getListView();
    }
}
