/*
 * Shows a feed of cards for one category tag, with a bottom button to follow or unfollow that tag.
 * Arguments read in onAttach, with the activity intent as a fallback for the tag id and name, set
 * up the feed, the share info and whether the button bar appears. FeedListBase asks this fragment,
 * as its RequestParamProvider, for the parameters of start, new and more loads, then calls
 * onRequest, which sends a TagFeedRequest and hands the parsed cards back to the list. The follow
 * button moves between not-followed, setting and followed states, going through login first when
 * needed. Requests enqueued under TAG are cancelled on destroy and in resetParams.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.manager.ArticleCacheAndDBManager;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionOidUicodeExtra1503;
import com.sina.app.weiboheadline.log.action.FollowAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.request.api.AttentionManager;
import com.sina.app.weiboheadline.request.TagFeedRequest;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.adapter.SmartViewAdapter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TagFeedFragment extends BaseListFragment implements View.OnClickListener, FeedListBase.RequestParamProvider {

    private SwipeListView listView;
    private FeedListBase feedList;
    private SmartViewAdapter feedAdapter;
    //为1时创建视图后立即加载数据
    private int position = 1;
    private FrameLayout bottomButtonLayout;
    private String cateTagId;
    private String source = "";
    /**
     * Mirrors the follow button; updateFollowState writes it for the followed and not-followed
     * states but leaves it as is while the setting spinner shows.
     */
    private Boolean followed;
    //添加关注
    private FrameLayout attentionButton;
    private ImageView followIcon;
    private View attentionProgress;
    private String objectId;
    /**
     * Spinner animation played on attentionProgress only in the setting state.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Set to true when any feed response arrives, before it is parsed.
     */
    private boolean hasLoaded = false;
    /**
     * Share data built from the arguments in onAttach; its tag text embeds the share title.
     */
    private ForwardDialog.ForwardInfo forwardInfo;
    private String cateTagName;
    //非推荐标签页需要添加推荐
    private String oid;

    // 是否是通过外链跳转过来的频道
    private boolean schemaChannel = false;

    /**
     * Copies the launch arguments into fields. When there are no arguments every field keeps its
     * initial value.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            cateTagId = getArguments().getString("cate_tag_id");
            cateTagName = getArguments().getString("cate_tag_name");
            source = getArguments().getString("from");
            // getInt gives 0 when the key is missing, which replaces the field's initial 1, so no
            // load starts in initFeedList unless source is "schema".
            position = getArguments().getInt("position");
            oid = getArguments().getString("oid");
            followed = getArguments().getBoolean("cate_att", false);
            schemaChannel = getArguments().getBoolean("schema_channel", false);
            objectId = getArguments().getString("object_id");
            String shareImageUrl = getArguments().getString("share_image");
            String shareTxt = getArguments().getString("share_description");
            String shareUrl = getArguments().getString("share_url");
            String shareTitle = getArguments().getString("share_title");
            forwardInfo = new ForwardDialog.ForwardInfo(shareTitle, shareTxt, shareImageUrl, shareUrl, cateTagId);
            // String.format writes "null" into the text if no share title was passed.
            forwardInfo.tag = String.format(" 我发现了%s，快来@示例账号 关注", shareTitle);
        }
    }

    /**
     * Builds the view, chooses the visible parts and starts the feed. Listeners are wired before
     * initFeedList because initFeedList may already start a request.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 如果通过传参数的方式无法获取到分类id和分类名称，再试把数据从intent取得
        if(TextUtils.isEmpty(cateTagId)) {
            cateTagId = getActivity().getIntent().getStringExtra("cate_tag_id");
        }
        if(TextUtils.isEmpty(cateTagName)) {
            cateTagName = getActivity().getIntent().getStringExtra("cate_tag_name");
        }

        View rootView = inflater.inflate(R.layout.fragment_tag, container, false);
        feedList = (FeedListBase) rootView.findViewById(R.id.feed_list_tag);
        bottomButtonLayout = (FrameLayout) rootView.findViewById(R.id.fragment_tag_bottom_button_layout);
        // 如果是外链的频道或者是有oid的话，就不显示底部按钮栏
        if (schemaChannel) {
            bottomButtonLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(oid)) {
            bottomButtonLayout.setVisibility(View.GONE);
        }

        followIcon = (ImageView) rootView.findViewById(R.id.iv_tag_follow);
        attentionButton = (FrameLayout) rootView.findViewById(R.id.fragment_tag_bottom_button_attention);
        attentionProgress = rootView.findViewById(R.id.fragment_tag_bottom_button_attention_progress);
        // Starting state comes from the "cate_att" argument, so the button shows followed or
        // add-follow before any request.
        if (followed) {
            updateFollowState(FANCY_FOLLOWED);
        } else {
            updateFollowState(FANCY_NOT_FOLLOWED);
        }
        // Loaded after the first updateFollowState call, which is safe because only the setting
        // state uses the animation and that state needs a click.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
        refresh();
        initFeedList();

        return rootView;
    }

    /**
     * Only wires the follow button; clicks go to onClick.
     */
    private void refresh() {
        attentionButton.setOnClickListener(this);
    }

    /**
     * Three states of the follow button. Setting shows the spinner while a follow or unfollow
     * request is running.
     */
    private static final int FANCY_NOT_FOLLOWED = 0;                //未关注
    private static final int FANCY_SET = 1;                          //正在设置
    private static final int FANCY_FOLLOWED = 2;                            //已关注

    /**
     * Any value other than the three constants leaves the views unchanged.
     */
    private void updateFollowState(int state) {
        if (state == FANCY_FOLLOWED) {
            followIcon.setVisibility(View.VISIBLE);
            followIcon.setImageResource(R.drawable.article_tag_followed);
            attentionProgress.setVisibility(View.INVISIBLE);
            attentionProgress.clearAnimation();
            followed = true;
        } else if (state == FANCY_SET) {
            followIcon.setVisibility(View.INVISIBLE);
            attentionProgress.setVisibility(View.VISIBLE);
            attentionProgress.startAnimation(rotateAnimation);
        } else if (state == FANCY_NOT_FOLLOWED) {
            followed = false;
            followIcon.setVisibility(View.VISIBLE);
            attentionProgress.setVisibility(View.INVISIBLE);
            attentionProgress.clearAnimation();
            followIcon.setImageResource(R.drawable.article_tag_add_follow);

        }
    }

    /**
     * Wires the adapter, load-more footer and callbacks into feedList, then maybe starts the first
     * load.
     */
    private void initFeedList() {
        listView = feedList.getListView();
        feedAdapter = new SmartViewAdapter(listView, getActivity());
        feedAdapter.setChannelId(cateTagId);
        feedList.setAdapter(feedAdapter).setLoadMoreView(getLoadMoreView()).setCanPullToLoad(true)
                .setPageStyle(PageStyle.FragmentTag)
                .setRequestParamProvider(this)
                .setAutoPlayOnScrollListener(this);

        feedList.setPageId("30000085");

        if (!TextUtils.isEmpty(oid)) {
        }
        // Error and no-network views both retry with loadInitial; tapping the no-data view does
        // nothing.
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                feedList.loadInitial();
            }

            @Override
            public void onNoDataViewClicked() {
            }

            @Override
            public void onNoNetViewClicked() {
                feedList.loadInitial();
            }
        });
        // An initial load is tried when this is position 1 or when opened from a schema source;
        // getState itself skips loading when the adapter already has items.
        if (position == 1) {
            getState();
        }
        if (TextUtils.equals(source, "schema")) {
            getState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void onCardsLoaded(List<PageCardInfo> cards) {
    }

    /**
     * Fills in the texts of the load-more view kept by the base class.
     */
    @Override
    public CommonLoadMoreView getLoadMoreView() {
        loadMoreView.setLoadMoreText(R.string.load_more_collect);
        loadMoreView.setNoDataText(R.string.temp_no_data);
        return loadMoreView;
    }

    /**
     * Starts the first page only while the adapter is empty. Without any network it shows the
     * no-network view and hides the load-more footer instead.
     */
    public void getState() {
        if (feedAdapter.getItems().isEmpty()) {  //第一次
            if (NetworkUtils.isAnyNetworkConnected(thisContext)) {
                feedList.loadInitial();
            } else {
                feedList.getLoadingView().showNoNet();
                feedList.getLoadMoreView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any feed request still queued under this fragment's TAG so its callbacks do not
        // run after destroy.
        HttpRequest.cancelPendingRequests(TAG);
    }

    /**
     * 加载列表时出错，显示 toast 提示
     */
    private void showErrorToast() {
        if (getUserVisibleHint()) {
            if (feedAdapter != null && feedAdapter.getItems().size() > 0) {
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    //网络能连。 数据服务器失败
                    ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.toast_request_fail));
                } else {
                    ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
                }
            }
        }
    }

    /**
     * Toasts the network error only while the fragment is visible to the user.
     */
    private void showNetworkErrorToast() {
        if (getUserVisibleHint()) {
            ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
        }
    }

    /**
     * Called by feedList with the request type and the parameters from one of the get...Params
     * methods. Success and failure both end in a call back into feedList, either onDataLoaded or
     * refresh.
     */
    @Override
    public void onRequest(FeedListBase.RequestType requestType, HashMap<String, String> params) {
        HttpSuccessListener listener = new HttpSuccessListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    hasLoaded = true;

                    // A null result or null card list goes to the error branch below, like a parse
                    // exception.
                    HeadlineData data = JsonParser.parseHeadlineData(response, "0");
                    if (data != null && data.data != null) {
                        // With an oid, only the first card of the first non-empty response is
                        // marked as a recommendation. Clearing oid stops later responses from
                        // marking a card and stops getStartLoadParams from sending identify and
                        // oids.
                        if (!TextUtils.isEmpty(oid)&&data.data.size() > 0) {
                            PageCardInfo cardInfo = data.data.get(0);
                            cardInfo.mMarks.setType(2);
                            String tag = HeadlineApplication.getInstance().getResources().getString(R.string.feed_recommend);
                            cardInfo.mMarks.setTag(tag);
                            oid = "";
                        }
                        onCardsLoaded(data.data);
                        // The cards are converted for the SmartViewAdapter before feedList merges
                        // them according to requestType.
                        feedList.onDataLoaded(requestType, FeedCardCache.toSmartViewCards("999997", data.data));
                        scheduleAutoPlay(true);
                    } else {
                        showErrorToast();
                        feedList.refresh();
                        logFeedAction();
                    }
                } catch (Exception e) {
                    showErrorToast();
                    feedList.refresh();
                    logFeedAction();
                }
            }
        };
        TagFeedRequest feedRequest = new TagFeedRequest(params);
        // The TAG is what lets onDestroy and resetParams cancel this request.
        feedRequest.enqueue(TAG, listener, errorListener);
    }

    /**
     * Shared by every feed request; handles network failure the same way as a bad response,
     * logging first.
     */
    HttpErrorListener errorListener = new HttpErrorListener() {
        @Override
        public void onError(NetError error) {
            logFeedAction();
            showErrorToast();
            feedList.refresh();
        }
    };

    @Override
    public void resetParams() {
        // Cancels in-flight feed requests so a stale response is not applied after the parameters
        // reset.
        HttpRequest.cancelPendingRequests(TAG);
    }

    /**
     * Acts only once the view exists. Hiding the fragment closes video playback for its activity;
     * showing it with cards present forces autoplay, using the same offsets as the scroll
     * listener.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) {
            if (!isVisibleToUser) {
                VideoPlayManager.getInstance().closeByActivity(getActivity());
            } else {
                if (feedAdapter != null && feedAdapter.getItems().size() > 0)
                    AutoPlayUtils.forceAutoPlay(feedList.getListView(), getListTopOffset(), getListBottomOffset(), scrollState, true);
            }
        }
    }


    private void logFeedAction() {
        // Records the feed failure action for this tag id.
        ActionUtils.saveAction(new ActionOidUicodeExtra1503(cateTagId, "30000085", "type:withoutbackground"));
    }


    /**
     * First page: 20 cards, both ids "0". When an oid is set, identify "1" and the oid are added.
     */
    @Override
    public HashMap<String, String> getStartLoadParams() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("load", "new");
        params.put("cate_id", cateTagId);
        params.put("max_id", "0");
        params.put("min_id", "0");
        params.put("cnt", String.valueOf(20));

        if (!TextUtils.isEmpty(oid)) {
            params.put("identify", "1");
            params.put("oids", this.oid);
        }

        return params;
    }

    /**
     * Pull to refresh: 8 cards, bounded by the adapter's current max and min ids.
     */
    @Override
    public HashMap<String, String> getLoadNewParams() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("load", "new");
        params.put("cate_id", cateTagId);
        params.put("max_id", String.valueOf(feedAdapter.maxId));
        params.put("min_id", String.valueOf(feedAdapter.minId));
        params.put("cnt", String.valueOf(8));
        return params;
    }

    /**
     * Same as getLoadNewParams except load is "more", for the next page at the bottom.
     */
    @Override
    public HashMap<String, String> getLoadMoreParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("load", "more");
        params.put("cate_id", cateTagId);
        params.put("max_id", String.valueOf(feedAdapter.maxId));
        params.put("min_id", String.valueOf(feedAdapter.minId));
        params.put("cnt", String.valueOf(8));
        return params;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing while cateTagId is empty, since follow requests are keyed by it.
        switch (v.getId()) {
            case R.id.fragment_tag_bottom_button_attention:     //关注或取消关注
                if (!TextUtils.isEmpty(cateTagId)) {
                    // For unfollow the flag is cleared at once. If the request fails,
                    // updateFollowState(FANCY_FOLLOWED) sets it back to true. Both handlers are
                    // given FANCY_NOT_FOLLOWED, the only value they act on.
                    if (followed) {
                        followed = false;
                        handleUnfollowClick(FANCY_NOT_FOLLOWED);
                    } else {
                        handleFollowClick(FANCY_NOT_FOLLOWED);
                    }
                }
                break;
        }
    }

    /**
     * Used only when the user must log in before following. Success goes on to follow(); failure
     * resets the button.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo loginResultInfo) {
            // A limit of 200 marks the toast flow; it picks which message appears.
            boolean fromToast = loginResultInfo.getLimit() == 200;
            ActionUtils.saveAction(new LoginSuccessAction("10000289"));
            if (fromToast) {
                ToastUtils.showSuccess(thisContext, thisContext.getString(R.string.login_success));
            }
            follow();
        }

        @Override
        public void onLoginFail(LoginResultInfo loginResultInfo) {
            boolean fromToast = loginResultInfo.getLimit() == 200;
            updateFollowState(FANCY_NOT_FOLLOWED);
            if (fromToast) {
                ToastUtils.showFailure(thisContext, thisContext.getString(R.string.attention_fail));
            } else {
                ToastUtils.showFailure(thisContext, thisContext.getString(R.string.login_exception));
            }
        }
    };

    /**
     * Shows the spinner, then either asks for login, which later calls follow() through
     * loginCallback, or follows right away.
     */
    private void handleFollowClick(int state) {
        if (state == FANCY_NOT_FOLLOWED) {
            updateFollowState(FANCY_SET);
            if (!BaseConfig.isLoggedIn()) {
                ActivityLoginDelegate.login(thisContext, loginCallback);
            } else {
                follow();
            }
        }
    }

    /**
     * Shows the spinner and sends the unfollow request; the outcome sets the final state.
     */
    private void handleUnfollowClick(int state) {
        if (state == FANCY_NOT_FOLLOWED) {
            updateFollowState(FANCY_SET);
            unfollow();
        }
    }

    /**
     * Sends the follow request for cateTagId. On success the button shows followed, the cached
     * article's matching tag is marked and a follow action is reported. On error the button goes
     * back to not-followed with a toast.
     */
    private void follow() {
        AttentionManager.getInstance().attentionItem(cateTagId, new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                updateFollowState(FANCY_FOLLOWED);
                // On the very first tag follow the hasFollowedTag flag is set. The cached
                // article's tag is updated on every follow.
                if(!(boolean)SettingsUtils.getSettingsPrefs().hasFollowedTag.get()) {
                    SettingsUtils.getSettingsPrefs().hasFollowedTag.set(true);
                }
                    if (!TextUtils.isEmpty(objectId)) {
                        // The article is looked up by objectId with any tilde removed. Only the
                        // first tag whose cate_oid equals cateTagId is changed, because of the
                        // break.
                        String id = SettingsUtils.stripTilde(objectId);
                        Article article = ArticleCacheAndDBManager.getInstance().getArticle(id);
                        if (article != null) {
                            int len = article.getTags().size();
                            for (int i = 0; i < len; i++) {
                                if (cateTagId.equals(article.getTags().get(i).getCate_oid())) {
                                    article.getTags().get(i).setFollowed(true);
                                    break;
                                }
                            }
                        }
                    }
                reportFollowAction();
            }

            @Override
            public void onError(Exception e) {
                // Both branches reset the button; they differ only in which toast is shown.
                if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    showNetworkErrorToast();
                    updateFollowState(FANCY_NOT_FOLLOWED);
                } else {
                    ToastUtils.showToast(thisContext, 2, thisContext.getString(R.string.attention_fail));
                    updateFollowState(FANCY_NOT_FOLLOWED);
                }
            }
        });
    }

    /**
     * Sends the unfollow request; on success resets the button and clears the followed flag of the
     * matching tag in the cached article. No action is reported.
     */
    private void unfollow() {
        AttentionManager.getInstance().cancelAttentionItem(cateTagId, new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                updateFollowState(FANCY_NOT_FOLLOWED);
                if (!TextUtils.isEmpty(objectId)) {
                    String id = SettingsUtils.stripTilde(objectId);
                    Article article = ArticleCacheAndDBManager.getInstance().getArticle(id);
                    if (article != null) {
                        int len = article.getTags().size();
                        for (int i = 0; i < len; i++) {
                            if (cateTagId.equals(article.getTags().get(i).getCate_oid())) {
                                article.getTags().get(i).setFollowed(false);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                LogPrinter.logDebug(TAG, "取消关注错误:" + e.toString());
                // Either way the button goes back to followed; the network toast appears only when
                // no connection exists.
                if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    showNetworkErrorToast();
                    updateFollowState(FANCY_FOLLOWED);
                } else {
                    updateFollowState(FANCY_FOLLOWED);
                }
            }
        });
    }

    /**
     * Saves a follow action for this tag id, marked with the without-background state.
     */
    private void reportFollowAction() {
        FollowAction action = new FollowAction(cateTagId, "30000085");
        action.addWithoutBackgroundState();
        ActionUtils.saveAction(action);
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    /**
     * Top inset for autoplay checks: 44dp plus the status bar. For example, where 1dp is 3px this
     * is 132px plus the status bar height.
     */
    @Override
    protected int getListTopOffset() {
        return DisplayUtils.dpToPx(44.0F) + DisplayUtils.getStatusBarHeight(HeadlineApplication.getInstance());
    }

    @Override
    protected int getListBottomOffset() {
        // Bottom inset for autoplay checks: 50dp, e.g. 150px where 1dp is 3px.
        return DisplayUtils.dpToPx(50.0F);
    }

    @Override
    protected SwipeListView getListView() {
        return feedList.getListView();
    }
}
