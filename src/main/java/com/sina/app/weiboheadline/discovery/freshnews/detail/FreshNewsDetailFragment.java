/*
 * Shows the detail list for one fresh-news card. newInstance packs the card id and request path
 * into arguments, onInnerCreateView reads them and builds a FeedListFNDetail list, and the list
 * calls back into this fragment for request parameters and for onRequest. One page counter is
 * shared by all of these: it is reset to 1 on start and refresh, increased on load more, and
 * rolled back when a load-more request fails. Responses are parsed into cards, and a leading
 * FreshNewsDetailHeader on page 1 is handed to the host through DetailCardListener. When the path
 * is "fangle/push", the list sits below the title bar, load more is off and the header card is
 * dropped from the list.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsCardInfo2;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsDetailHeader;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.freshnews.FNCardHeaderView;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

public class FreshNewsDetailFragment extends BaseListFragment implements FeedListBase.RequestParamProvider {

    /**
     * Set in initViews from the feed list, so it is null until onInnerCreateView has run;
     * getListView and updateFollowButton read it.
     */
    protected SwipeListView listView;
    /**
     * block的卡片id
     */
    private String cardId;
    /**
     * Server path used by onRequest; the value "fangle/push" switches the fragment into push mode,
     * as checked by isPushRequest.
     */
    private String requestPath;
    /**
     * Title bar height in pixels in push mode, otherwise 0; it becomes the feed list's top margin
     * in initViews.
     */
    private int topMargin = 0;

    /**
     * 1-based page number sent as "page"; the param callbacks, the success handler and the error
     * rollback all read or change it.
     */
    private int page;
    private FeedListFNDetail feedList;
    private FreshNewsDetailAdapter headerAdapter;

    public static FreshNewsDetailFragment newInstance(String cardId, String path){
        FreshNewsDetailFragment fragment = new FreshNewsDetailFragment();
        Bundle args = new Bundle();
        args.putString("card_id", cardId);
        args.putString("request_path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read first, because isPushRequest below depends on requestPath.
        readArguments();

        if (isPushRequest()) {
            topMargin = DisplayUtils.getDimenPixelOffset(appContext, R.dimen.title_bar_height);
        }
        View view = inflater.inflate(R.layout.fragment_fresh_news_detail, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view){
        feedList = (FeedListFNDetail) view.findViewById(R.id.feed_list_fresh_news_detail);
        listView = feedList.getListView();

        if (isPushRequest()) {
            // The feed list's layout params are cast to FrameLayout params; if it has none yet,
            // the margin is skipped.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) feedList.getLayoutParams();
            if (params != null) {
                params.topMargin = topMargin;
                feedList.setLayoutParams(params);
            }
        }

        headerAdapter = new FreshNewsDetailAdapter(listView);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Threshold for the title bar style: screen width divided by 1.7777778, truncated,
                // halved, plus 10. With a width of 1080: 1080/1.7777778 truncates to 607, 607/2 =
                // 303, plus 10 = 313 px.
                int height = (int) (BaseConfig.screenWidth/1.7777778f)/2+10;
                // The style only changes while the first item is on screen; once it scrolls off,
                // the last style set stays.
                int position = ((SwipeListView)recyclerView).getFirstVisiblePosition();
                if (position == 0) {
                    View item = recyclerView.getChildAt(position);
                    Rect localRect = new Rect();
                    item.getLocalVisibleRect(localRect);
                    // The visible top is how far the first item has scrolled up, so 0..height
                    // gives style false and anything beyond gives true; the host activity must be
                    // a FreshNewsDetailActivity for these casts.
                    if (localRect.top >= 0 && localRect.top <= height) {
                        ((FreshNewsDetailActivity)getActivity()).updateTitleBarStyle(false);
                    } else {
                        ((FreshNewsDetailActivity)getActivity()).updateTitleBarStyle(true);
                    }
                }
            }
        });

        // Registering this fragment as the request param provider makes start, refresh and
        // load-more loads take their parameters from the get...Params methods below.
        feedList.setAdapter(headerAdapter)
                .setLoadMoreView(getLoadMoreView())
                .setPageStyle(PageStyle.PageDefault)
                .setCanPullToLoad(false)
                .setRequestParamProvider(this)
                .setAutoPlayOnScrollListener(this);
        // Push mode shows a single page: load more is turned off and the footer shows its no-data
        // state.
        if (isPushRequest()) {
            feedList.setCanLoadMore(false);
            feedList.getLoadMoreView().setNoDataMode();
        } else {
            feedList.setCanLoadMore(true);
        }
        // Called after the setters above, so the first load runs with this configuration.
        feedList.loadInitial();

        // Every retry tap, whether on the error, no-data or no-network view, restarts the load
        // from the start with no observer.
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                feedList.startLoad((Observer) null);
            }

            @Override
            public void onNoDataViewClicked() {
                feedList.startLoad((Observer) null);
            }

            @Override
            public void onNoNetViewClicked() {
                feedList.startLoad((Observer) null);
            }
        });
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to empty strings; with no arguments at all both fields stay
            // null.
            cardId = args.getString("card_id", "");
            requestPath = args.getString("request_path", "");
        }
    }

    /**
     * TextUtils.equals accepts null, so missing arguments simply mean non-push mode.
     */
    private boolean isPushRequest() {
        return TextUtils.equals(requestPath, "fangle/push");
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected int getListTopOffset() {
        // Sum of the title bar and status bar heights in pixels.
        return (int) appContext.getResources().getDimension(R.dimen.title_bar_height)
                + DisplayUtils.getStatusBarHeight(HeadlineApplication.getInstance());
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        return listView;
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // Start and refresh both restart at page 1; load more increments first, so the load after
        // a start asks for page 2.
        page = 1;
        return buildRequestParams();
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        page = 1;
        return buildRequestParams();
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        page++;
        return buildRequestParams();
    }

    @Override
    public void resetParams() {}

    /**
     * Sends mp_cardid, page and a fixed count of 10, plus guest_uid when no user is logged in.
     * Example: a guest's first load sends guest_uid, mp_cardid, page=1 and count=10.
     */
    private HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        if (!BaseConfig.isLoggedIn()) {
            params.put("guest_uid", WbSdkManager.getGuestUserId(getActivity()));
        }
        params.put("mp_cardid", cardId);
        params.put("page", Integer.toString(page));
        params.put("count", Integer.toString(10));
        return params;
    }

    @Override
    public void onRequest(FeedListBase.RequestType requestType, HashMap<String, String> params) {
        // Method 0 with the stored path; both handlers run when the response arrives and read the
        // page field as it is then.
        new HttpJSONRequest(0, requestPath, params)
                .enqueue(new HttpSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject json) {
                        List<FreshNewsCardInfo2> cards;
                        // Push and non-push responses go through different parsers.
                        if (isPushRequest()) {
                            cards = JsonParser.parseFreshNewsDetailCards(json);
                        } else {
                            cards = JsonParser.parseFreshNewsDetail(json);
                        }
                        // Example: on page 1 in non-push mode the header is reported to the host
                        // and kept as the first list item; in push mode it is reported and
                        // removed; on later pages it is removed without being reported.
                        if (cards != null && !cards.isEmpty()) {
                            FreshNewsCardInfo2 header = cards.get(0);
                            if (header instanceof FreshNewsDetailHeader) {
                                if (page == 1) {
                                    FreshNewsDetailHeader newInfo = (FreshNewsDetailHeader) header;
                                    // The header is only reported when thisContext implements
                                    // DetailCardListener.
                                    if (thisContext instanceof DetailCardListener) {
                                        ((DetailCardListener)thisContext).onCardLoaded(newInfo);
                                    }
                                    if (isPushRequest()) {
                                        cards.remove(0);
                                    }
                                } else {
                                    cards.remove(0);
                                }
                            }

                            feedList.onDataLoaded(requestType, cards);
                        } else {
                            // An empty or null result still ends the load through refreshData.
                            feedList.refreshData(requestType);
                        }
                    }
                }, new HttpErrorListener() {
                    @Override
                    public void onError(NetError error) {
                        // Rolls back a failed load more so the next one asks for the same page
                        // again: if page 3 fails, page becomes 2 and the next load more sends 3
                        // again. Matching against the page that was sent keeps a later request's
                        // change to page from being undone.
                        if (page > 1 && TextUtils.equals(params.get("page"), Integer.toString(page))) {
                            page--;
                        }
                        feedList.refreshData(requestType);
                    }
                });
    }

    public void updateFollowButton() {
        // Position 0 holds the header card view.
        View header = listView.getLayoutManager().findViewByPosition(0);
        // When the header is laid out as an FNCardHeaderView, its button image is changed in
        // place; otherwise item 0 is rebound.
        if (header instanceof FNCardHeaderView) {
            ImageView followButton = (ImageView) header.findViewById(R.id.iv_freshnews_follow_button);
            if (followButton != null) {
                followButton.setImageResource(R.drawable.news_detail_add);
            }
        } else {
            headerAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Implemented by the host context to receive the header card of the first page.
     */
    public interface DetailCardListener {
        void onCardLoaded(FreshNewsDetailHeader newInfo);
    }
}
