/*
 * Shows one source's article feed inside its host page and drives its paging through a
 * FeedListPageCardInfo. The feed list calls back into onRequest through the RequestParamProvider
 * interface. Each response is first checked for server errors and then parsed into cards. When the
 * host is a TagDetailActivity, the response's meta and forward info are passed to it. The first
 * page is requested by source name and each later page by the next link stored in pageId; a start
 * load clears that link and meta. All requests share one cancel tag, so onDestroy and resetParams
 * can drop them.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ActionOidUicodeExtra1503;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.request.AttentionDetailRequest;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.TagDetailActivity;
import com.sina.app.weiboheadline.ui.adapter.TagDetailAdapter;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.Meta;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListPageCardInfo;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountArticleFragment2 extends AccountGatherBaseFragment implements FeedListBase.RequestParamProvider {

    private TagDetailAdapter adapter;
    private FeedListPageCardInfo feedList;
    private Meta meta;
    /**
     * Next-page link taken from the last response; while empty, onRequest builds its request from
     * sourceName instead.
     */
    private String pageId = "";
    private String sourceName;
    /**
     * Computed once when the class loads, from the application instance, and used to place the
     * loading page below the header placeholder.
     */
    public static final int headerHeight =  HeadlineApplication.getInstance().getResources().
            getDimensionPixelOffset(R.dimen.activity_attention_header_height);
    /**
     * Stores the source name under the key that onAttach reads back, so the fragment needs these
     * arguments to build its requests.
     */
    public static AccountArticleFragment2 newInstance(String sourceName) {
        Bundle args = new Bundle();
        args.putString("source_name", sourceName);
        args.putInt("type", 1);

        AccountArticleFragment2 fragment = new AccountArticleFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before any view or request exists, since onRequest uses sourceName for the first
        // page and saveDetailAction uses it for logging.
        sourceName = getArguments().getString("source_name");
    }

    @Override
    @SuppressLint("InflateParams")
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_article, container, false);
        feedList = (FeedListPageCardInfo) view.findViewById(R.id.feed_list_kit);

        // setupFeedList needs the feedList found just above, and it ends by starting the first
        // load if the list is empty.
        setupFeedList();
        return view;
    }

    @Override
    protected View createHeaderView(FeedListBase feedList) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.view_header_placeholder, feedList.getListView(), false);
        // Uses the same dimension as headerHeight, so list content starts below the host's header.
        view.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.activity_attention_header_height);
        return view;
    }

    @Override
    protected FeedListBase getFeedList() {
        return feedList;
    }

    @Override
    protected void configureFeedList() {
        // Turns off the list's inner pull gesture; setupFeedList also disables pull-to-load on the
        // outer list.
        feedList.setInnerCanPullToLoad(false);
    }

    private void setupFeedList() {
        adapter = new TagDetailAdapter(feedList.getListView(), getActivity());
        // Wires the adapter, footer and paging flags; registering this fragment as request
        // provider is what routes every page load to onRequest.
        feedList.setAdapter(adapter)
                .setLoadMoreView(getLoadMoreView())
                .setCanLoadMore(true)
                .setCanPullToLoad(false)
                .setPageStyleAt(headerHeight, PageStyle.FragmentAttentionDetail)
                .setRequestParamProvider(this)
                .setAutoPlayOnScrollListener(this);
        // saveDetailAction logs under the same page id.
        feedList.setPageId("30000085");

        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onNoDataViewClicked() {

            }

            @Override
            public void onNoNetViewClicked() {
                // Retrying from the no-network view or the error view restarts from the first
                // page.
                feedList.loadInitial();
            }

            @Override
            public void onErrorViewClicked() {
                feedList.loadInitial();
            }
        });
        // Loads only when the list holds no items, so a list that already has data is not fetched
        // again.
        checkEmptyList();
    }

    @Override
    public CommonLoadMoreView getLoadMoreView() {
        // loadMoreView is the inherited footer; only its two texts are set here.
        loadMoreView.setLoadMoreText(R.string.load_more_collect);
        loadMoreView.setNoDataText(R.string.no_more_article);
        return loadMoreView;
    }

    public void checkEmptyList() {
        List listData = feedList.getListData();
        if (listData == null || listData.size() == 0) {
            feedList.loadInitial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tag as the enqueue in onRequest, so article requests that are still
        // pending stop with the fragment.
        HttpRequest.cancelPendingRequests("FragmentAccountArticle");
    }

    protected void onRequestFinished() {
    }

    /**
     * Shows nothing when the fragment is not visible or the adapter holds no items, so a failed
     * first load gives no toast. Otherwise current connectivity picks which message is shown.
     */
    private void showRequestFailToast() {
        if (!getUserVisibleHint() ||
                adapter  == null || adapter.getItems().size() <= 0) {
            return;
        }

        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            ToastUtils.showError(HeadlineApplication.getInstance(),
                    HeadlineApplication.getInstance().getString(R.string.toast_request_fail));
        } else {
            ToastUtils.showError(HeadlineApplication.getInstance(),
                    HeadlineApplication.getInstance().getString(R.string.network_error));
        }
    }

    private void showNetworkErrorToast() {
        if (!getUserVisibleHint()) {
            return;
        }
        ToastUtils.showError(HeadlineApplication.getInstance(),
                HeadlineApplication.getInstance().getString(R.string.network_error));
    }

    @Override
    public void onRequest(final FeedListBase.RequestType type, HashMap<String, String> params) {
        HttpSuccessListener<JSONObject> successListener = new HttpSuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                try{
                    // A response with an errors key is fully handled there, and this returns
                    // before onRequestFinished runs.
                    if (handleErrorResponse(response, type)) {
                        return;
                    }

                    HeadlineData data = JsonParser.parseArticleData(response);
                    // Runs before the cards load so the host binds the first response's meta;
                    // later calls only reset the title and threshold.
                    updateMeta(response);
                    if(data != null && data.data != null){
                        feedList.onDataLoaded(type, data.data);
                        scheduleAutoPlay(true);
                    }else{
                        showRequestFailToast();
                        // A response that parses without data shows the failure toast and
                        // refreshes the list.
                        feedList.refresh();
                    }

                    // buildForwardInfo reads the meta that updateMeta stored just above.
                    if(activity instanceof TagDetailActivity) {
                        ((TagDetailActivity) activity).setForwardInfo(buildForwardInfo(response));
                    }

                    JSONObject dataObj = response.optJSONObject("data");
                    if (dataObj != null) {
                        String shareUrl = JsonParser.parseNextLink(dataObj);
                        // The next link becomes pageId, so the following load uses
                        // createAttentionDetailRequest; a response without a data object keeps the
                        // previous pageId.
                        pageId = shareUrl;
                    }
                }catch(Exception e){
                    updateMeta(null);
                    saveDetailAction();
                    showRequestFailToast();
                    feedList.refresh();
                }
                onRequestFinished();
            }
        };

        HttpErrorListener errorListener = new HttpErrorListener() {

            @Override
            public void onError(NetError error) {
                updateMeta(null);
                // The no-network toast is skipped for a start load. Otherwise showRequestFailToast
                // runs instead.
                if(!NetworkUtils.isAnyNetworkConnected(getActivity()) && type != FeedListBase.RequestType.TYPE_START_LOAD) {
                    showNetworkErrorToast();
                } else {
                    showRequestFailToast();
                }
                saveDetailAction();
                feedList.refresh();
                onRequestFinished();
            }
        };

        (TextUtils.isEmpty(pageId) ? new AttentionDetailRequest(sourceName) :
                AttentionDetailRequest.createAttentionDetailRequest(pageId)).enqueue("FragmentAccountArticle", successListener, errorListener);
    }


    private int getErrorCode(JSONObject jsonObject) {
        int code = -1;
        try {
            // Takes the code of the first entry in errors; a missing or empty array throws
            // JSONException and leaves -1.
            code = ((JSONObject) (jsonObject.getJSONArray("errors").get(0))).optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    private void saveDetailAction() {
        String extra = "type:" + "withbackground";
        // Saved for every error response, exception or network failure.
        ActionOidUicodeExtra1503 oidAction = new ActionOidUicodeExtra1503(sourceName, "30000085", extra);
        ActionUtils.saveAction(oidAction);
    }

    private boolean handleErrorResponse(JSONObject response, FeedListBase.RequestType type) {
        // Returns false only when there is no errors key; any response with one is handled here,
        // whatever its code.
        if (!response.has("errors")) {
            return false;
        }

        updateMeta(null);
        saveDetailAction();
        int code = getErrorCode(response);
        // These two codes load an empty list, treating the page as empty rather than failed.
        if (code == 20101 || code == 20009) {
            feedList.onDataLoaded(type, new ArrayList());
        } else if (code == 20103) {
            feedList.getLoadingView().showOffline(
                    DisplayUtils.getStringById(appContext, R.string.article_down_desc4),
                    DisplayUtils.getStringById(appContext, R.string.article_down_desc3));
            FeedCardCache.cardIds.add(sourceName);
            FragmentActivity activity = getActivity();
            if (activity instanceof TagDetailActivity) {
                ((TagDetailActivity) activity).setAttInProgress(true);
            }
        } else {
            // Any other code, including the -1 fallback, just refreshes the list.
            feedList.refresh();
        }
        return true;
    }

    /**
     * Missing share or image fields become empty strings. The title comes from share.description,
     * the topic from share.text and the image from image.des_url; the oid is the source name.
     */
    private ForwardDialog.ForwardInfo buildForwardInfo(JSONObject response) {
        Meta.Tag tag = meta.tag;
        Meta.Image media_info = meta.image;
        Meta.Share share = meta.share;
        String topic = "";
        String sinaPic = "";
        String title = "";
        String url = "";
        if (share != null) {
            title = StringUtils.nullToEmpty(share.description);
        }
        if (media_info != null) {
            sinaPic = StringUtils.nullToEmpty(media_info.des_url);
        }
        if (share != null) {
            String desc = share.text;
            url = StringUtils.nullToEmpty(share.url);
            topic = StringUtils.nullToEmpty(desc);
        }
        String oid = sourceName;
        ForwardDialog.ForwardInfo forwardInfo = new ForwardDialog.ForwardInfo(topic, title, sinaPic, url, oid);
        if (meta != null && meta.share != null) {
            // The tag line is set only when share exists, with share.text filling the %s
            // placeholder.
            forwardInfo.tag = String.format(" 我发现了%s，快来@示例资讯 关注", meta.share.text);
        }
        return forwardInfo;
    }

    public void clearObserver() {
        feedList.startLoad((Observer) null);
    }

    /**
     * Does nothing unless the host is a TagDetailActivity. Meta is parsed and bound only while
     * meta is null and a response is given, so it binds once per start load. Every call, including
     * a null one, resets the title status and the content threshold.
     */
    public void updateMeta(JSONObject response) {
        if (!(activity instanceof TagDetailActivity)) {
            return;
        }

        TagDetailActivity tagActivity = (TagDetailActivity) activity;
        if (meta == null && response != null) {
            meta = JsonParser.parseMeta(response);
            tagActivity.bindMeta(meta);
        }
        tagActivity.getTitleView().setStatusNormal();
        tagActivity.getContentLayout().resetThreshold();
    }

    @Override
    public void resetParams() {
        HttpRequest.cancelPendingRequests("FragmentAccountArticle");
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // Clearing meta and pageId makes the next response bind meta again and the next request
        // start again from sourceName.
        meta = null;
        pageId = "";
        return new HashMap<>();
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        // Returned empty, because onRequest does not read its params.
        return new HashMap<>();
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        return new HashMap<>();
    }

    @Override
    protected boolean isAutoPlayEnabled(){
        return true;
    }

    @Override
    protected int getListTopOffset() {
        SwipeListView listView = feedList.getListView();
        int[] location = new int[2];
        listView.getLocationOnScreen(location);
        return location[1];
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        return feedList.getListView();
    }

}
