/*
 * Shows a pull-to-refresh card list with a profile header and a load-more footer, filled from the
 * local database first and then from network requests, and switches between a logged-in feed (type
 * 14) and a logged-out one (type 17). mListData holds the cards; notifyDataSetChanged converts
 * them and hands them to the adapter. A pull or a tap on the error row goes through updatePageData
 * to getDataSucceed or getDataFailListener, and scrolling to the end goes through loadMore.
 * isLoading lets only one of these requests run at a time. Token expiry, login results and
 * EventBus events reset the user, feedType and list, then start a new request.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.GotoAttentionEvent;
import com.sina.app.weiboheadline.event.LoadAvatorCompleteEvent;
import com.sina.app.weiboheadline.event.LoadUserInfoSuccessEvent;
import com.sina.app.weiboheadline.event.LoginOutEvent;
import com.sina.app.weiboheadline.event.OnNetworkErrorEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.GetAttentionDataManager;
import com.sina.app.weiboheadline.manager.ImageCacheManager;
import com.sina.app.weiboheadline.login.AuthDialogListener;
import com.sina.app.weiboheadline.ui.activity.AttentionActivity;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.EmotionUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.widget.PagePullDownView;
import com.sina.app.weiboheadline.widget.PullDownView;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.weibo.sdk.statistic.WBS;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我关注页面
 */
@Deprecated
public class FragmentAttention extends Fragment implements PullDownView.UpdateHandle, AuthDialogListener.AuthCallback, View.OnClickListener, BaseCardView.IRefreshCardView {
    /**
     * Tag used for every LogPrinter call in this fragment.
     */
    private final String TAG = "FragmentAttention";
    private PagePullDownView mPagePullDownView;
    private View mListHeader;
    private ImageView mBackView;
    private RelativeLayout mGoHotView;
    private RelativeLayout mHotTagView;

    private View mErrorView;
    /**
     * The list view that holds mListHeader as a header and attentionAtapter as its adapter.
     */
    private SwipeListView mSwipeListView;
    private View mRootView;

    private ImageView mImageV;
    private ImageView mImageAvator;
    private TextView tvName;
    private TextView tvDescriptor;
    /**
     * Shown when a logged-in refresh returns nothing and the list is still empty; hidden again
     * once cards arrive or the request fails.
     */
    private View lessAttention;

    // 请求回来的数据
    private List<PageCardInfo> mListData = new ArrayList<PageCardInfo>();

    /**
     * Taken from the host activity in onAttach; stays null if that cast, or an earlier one,
     * throws.
     */
    private AttentionLoginListener mAttentionLoginListener;//用于fragment通过activity调用login方法
    private HeadlineAdapter attentionAtapter;
    /**
     * Read and overwritten by setDate on each non-empty refresh; it starts at 0, so the first diff
     * there is the whole current time value.
     */
    private long mLastUpdateTime; // 更新时间，算法所用
    /**
     * Set in onScroll and consumed in onScrollStateChanged, so loadMore runs at most once per stop
     * near the end.
     */
    private boolean mLastItemVisible;//列表可视区最后一项
    /**
     * Shared by updatePageData and loadMore, so a refresh and a load-more never run at the same
     * time; each response or error handler resets it.
     */
    private boolean isLoading;// 防止重复请求Item

    private User mUser;
    private DatabaseUtil mDatabaseUtil = DatabaseUtil.getInstance();
    /**
     * Used for the back button and for the go-hot row; the host activity must implement it.
     */
    private talkWithActivity mInterface;

    private ShowToastViewListener showToastViewListener;

    /**
     * Implemented by the host activity; flag true shows a success style toast and false an error
     * one.
     */
    public static interface ShowToastViewListener {
        public void showToastView(boolean flag, String txt);
    }

    public static interface AttentionLoginListener {
        public void login();

        public void quickLogin();
    }

    private String mFeedTypeName = "关注";
    /**
     * 14 while logged in and 17 while logged out; it picks the database kind, the parser's type
     * string and which hot-tag rules apply.
     */
    private int feedType;

    public static interface talkWithActivity {
        public void backPress();

        public void goToHotPage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The casts run in order, so if the first fails the later listeners are never assigned and
        // stay null.
        try {
            mInterface = (talkWithActivity) activity;
            showToastViewListener = (ShowToastViewListener) activity;
            mAttentionLoginListener = (AttentionLoginListener) activity;
        } catch (Exception e) {
            LogPrinter.i(TAG, "我关注页类转行异常", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroy; the onEvent methods below only receive events
        // between those two calls.
        EventBus.getDefault().register(this);

        mRootView = inflater.inflate(R.layout.fragment_attention, container, false);
        mGoHotView = (RelativeLayout) mRootView.findViewById(R.id.rlGoHotDynamic);

        mGoHotView.setOnClickListener(this);
        // Inflated without a parent because it is added to the list as a header further down.
        mListHeader = inflater.inflate(R.layout.fragment_self_listheader, null);//头部视图,显示用户个人信息
        mBackView = (ImageView) mRootView.findViewById(R.id.attention_ivBack);
        mHotTagView = (RelativeLayout) mListHeader.findViewById(R.id.rlHotRecommend);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.backPress();
            }
        });
        lessAttention = mRootView.findViewById(R.id.lessAttention);

        mErrorView = View.inflate(getActivity(), R.layout.access_error, null);
        // Tapping the error row hides it and starts a full refresh, the same path a pull-down
        // takes.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                mPagePullDownView.update();
                updatePageData();
            }
        });

        mPagePullDownView = (PagePullDownView) mRootView.findViewById(R.id.pullview);
        mPagePullDownView.setCoverDrawable(getResources().getDrawable(R.drawable.bg_listheader_self));
        mPagePullDownView.showInfos(true);
        mPagePullDownView.initSkin();
        mPagePullDownView.setEnable(true);
        mPagePullDownView.setUpdateHandle(this);
        // feedTitle is the same preference key that updatePageData and checkRefreshData write and
        // read for the last update time.
        mPagePullDownView.setShowDate(true, feedTitle);//显示上次更新时间
        mPagePullDownView.setBackgroundResource(R.color.transparent);

        // 滑动列表
        mSwipeListView = (SwipeListView) mRootView.findViewById(R.id.lvAttention);
        mImageAvator = (ImageView) mListHeader.findViewById(R.id.iv_avator);
        mImageAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-out user can start login from the avatar; the login count is
                // recorded before any network check.
                if (!HeadlineApplication.isLogin) {
                    SharedPreferencesUtil.setLoginConcernedCount();
                    // With no network only the error toast is shown; otherwise this fragment
                    // becomes the auth callback before the activity's login runs, so the result
                    // comes back to onLoginSuccess or onLoginFailure.
                    if (!CommonUtils.isNetworkConnected(getActivity())) {
                        showToastViewListener.showToastView(false, FragmentAttention.this.getString(R.string.network_error));
                    } else if (CommonUtils.appIsInstalled(getActivity(),
                            "com.sina.weibo")
                            || CommonUtils
                            .isNetworkConnected(getActivity())) {
                        AttentionActivity.mAuthDialogListener.setCallback(FragmentAttention.this);
                        mAttentionLoginListener.login();
                    } else {
                        if (getActivity() != null && showToastViewListener != null) {
                            showToastViewListener.showToastView(false, getString(R.string.network_error));
                        }
                    }
                }
            }
        });
        mImageV = (ImageView) mListHeader.findViewById(R.id.iv_v);
        tvName = (TextView) mListHeader.findViewById(R.id.tv_name);
        tvDescriptor = (TextView) mListHeader.findViewById(R.id.tv_descriptor);
        mSwipeListView.addHeaderView(mListHeader);

        //初始化视图信息
        if (HeadlineApplication.isLogin) {
            feedType = 14;
            mUser = mDatabaseUtil.queryUser();
            mGoHotView.setVisibility(View.VISIBLE);
        } else {
            feedType = 17;
            mGoHotView.setVisibility(View.GONE);
        }
        mLoadMoreView = getLoadMoreView();
        // The footer view is kept in mLoadMoreView so loadMore can switch its loading, normal,
        // no-data and error modes.
        attentionAtapter = new NoDataAttentionAdapter(mSwipeListView, getActivity(), mLoadMoreView, 14);
        mSwipeListView.setAdapter(attentionAtapter);
        mSwipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mPagePullDownView.invalidate();
                // True when the last or second-to-last row is visible: with firstVisibleItem 10,
                // visibleItemCount 9 and totalItemCount 20, 19 >= 19 holds.
                mLastItemVisible = (totalItemCount > 0) &&
                        (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading waits until scrolling stops, and the flag is cleared first so one stop
                // triggers only one loadMore.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (mLastItemVisible) {
                        mLastItemVisible = false;
                        loadMore();
                    }
                }
            }
        });
        // 首次创建时登录监听还没建（activity 在 setContentView 之后才建它并把自己设为回调）
        if (AttentionActivity.mAuthDialogListener != null) {
            AttentionActivity.mAuthDialogListener.setCallback(this);
        }
        return mRootView;
    }

    /**
     * AccessToken过期时,退出登录.
     */
    public void quitLogin() {
        // Resets the session on all stored sides (database user and kind-14 cards, cached avatar
        // file, token, uid, user name) and then turns this fragment into the logged-out view.
        Toast.makeText(getActivity(), FragmentAttention.this.getString(R.string.account_token_expired), Toast.LENGTH_SHORT).show();
        HeadlineApplication.isLogin = false;
        DatabaseUtil.getInstance().clearUser();
        DatabaseUtil.getInstance().clearHeadlineByKind(14);
        CommonUtils.delLocalBitmap("/sina/weiboheadline/avator.jpg");
        //清除当前access_token
        SharedPreferencesUtil.setAccessToken(getActivity(), "");
        SharedPreferencesUtil.setUid(getActivity(), "");
        SharedPreferencesUtil.setUserName("");
        HeadlineApplication.mAccessToken = "";
        SharedPreferencesUtil.setLoginShowTime(System.currentTimeMillis());
        SharedPreferencesUtil.setClientAttentionResult(false);

        // Posted before the local reset so other subscribers learn about the logout while this
        // fragment switches to feedType 17.
        EventBus.getDefault().post(new LoginOutEvent());

        feedType = 17;
        mUser = null;
        // mUser is null here, so the header shows the login prompt and the default avatar.
        initHeaderView();
        mListData.clear();
        notifyDataSetChanged(true);
    }

    /**
     * Pushes mListData to the adapter again while keeping the current has-more state, for example
     * when card views changed outside this fragment.
     */
    public void notifyHeadlineAdapterChange() {
        if (attentionAtapter != null) {
            notifyDataSetChanged(!mNoMoreContent);
        }
    }

    //没有更多内容时不再上拉加载
    private boolean mNoMoreContent;
    //列表底部的加载更多
    private CommonLoadMoreView mLoadMoreView;

    /**
     * 列表显示 mListData：把它交给 adapter 并刷新，同时记下是否还有更多内容
     */
    private void notifyDataSetChanged(boolean hasMore) {
        // Stored so loadMore stops requesting after a short page, and so the footer shows its
        // no-data mode.
        mNoMoreContent = !hasMore;
        // The adapter receives converted cards built from mListData each time, keyed by the
        // current feedType as a string.
        attentionAtapter.setItems(FeedCardCache.toSmartViewCards(String.valueOf(feedType), mListData));
        attentionAtapter.notifyDataSetChanged();
    }

    /**
     * 上拉加载更多：取比列表中最小 id 更早的关注内容，接在列表后面；不满一页即没有更多
     */
    private void loadMore() {
        // Skips when the end was reached, when another request is running, or when there is
        // nothing yet to page from.
        if (mNoMoreContent || isLoading || mListData.isEmpty()) {
            return;
        }
        isLoading = true;
        // Captured as a final local so both anonymous listeners update the same footer view.
        final CommonLoadMoreView loadMoreView = mLoadMoreView;
        loadMoreView.setLoadingMode();
        GetAttentionDataManager.getInstance().getData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoading = false;
                HeadlineData moreData = null;
                try {
                    // A parse exception is only logged and leaves moreData null, so the footer
                    // then shows the no-data mode.
                    moreData = JsonParser.parseHeadlineData(new JSONObject(response), String.valueOf(feedType));
                } catch (Exception e) {
                    LogPrinter.d(TAG, "loadMore-->" + e.getMessage());
                }
                if (moreData != null && CommonUtils.isNotEmpty(moreData.data)) {
                    mListData.addAll(moreData.data);
                    // Exactly 20 or more cards means another page may exist: 20 keeps load-more
                    // on, 7 sets mNoMoreContent and the no-data footer.
                    notifyDataSetChanged(moreData.data.size() >= 20);
                } else {
                    notifyDataSetChanged(false);
                }
                if (mNoMoreContent) {
                    loadMoreView.setNoDataMode();
                } else {
                    loadMoreView.setNormalMode();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                // isLoading is cleared so the next stop at the end retries; mNoMoreContent is left
                // unchanged.
                loadMoreView.setNetErrorMode();
            }
        }, "more", 14, 20, 0, attentionAtapter.minId);
    }

    /**
     * True when the current login attempt was started because the token expired; onLoginFailure
     * then logs the user out instead of reopening login.
     */
    private boolean needExpired = false;
    // 首次创建时 onActivityCreated 已发起快速登录，紧接着的 onResume 不再发起
    private boolean mQuickLoginStarted = false;

    @Override
    public void onResume() {
        super.onResume();
        if (HeadlineApplication.isLogin) {
            mGoHotView.setVisibility(View.VISIBLE);
            // Long.parseLong needs the stored expiry to be a numeric string, otherwise it throws
            // NumberFormatException.
            String expireTime = SharedPreferencesUtil.getTokenExpiredTime(getActivity());
            // The flag set in onActivityCreated is consumed once here, so the first resume after
            // creation does not start a second quick login.
            if (mQuickLoginStarted) {
                mQuickLoginStarted = false;
            } else if (System.currentTimeMillis() > Long.parseLong(expireTime)) {
                needExpired = true;
                // An expired token is renewed by quick login where supported; otherwise the
                // session is dropped at once through quitLogin.
                if (CommonUtils.isSupportQuickAuth(getActivity())) {
                    mAttentionLoginListener.quickLogin();
                } else {
                    quitLogin();
                }
            } else {
                needExpired = false;
            }
        } else {
            mGoHotView.setVisibility(View.GONE);
            needExpired = false;
            mQuickLoginStarted = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the token check, so the header reflects mUser as loaded in onCreateView even
        // if quitLogin clears it right after.
        initHeaderView();
        if (HeadlineApplication.isLogin) {
            String expireTime = SharedPreferencesUtil.getTokenExpiredTime(getActivity());
            if (System.currentTimeMillis() > Long.parseLong(expireTime)) {
                needExpired = true;
                if (CommonUtils.isSupportQuickAuth(getActivity())) {
                    mQuickLoginStarted = true;
                    mAttentionLoginListener.quickLogin();
                } else {
                    quitLogin();
                }
            } else {
                needExpired = false;
            }
        } else {
            needExpired = false;
        }

        // Cached cards are shown first so the list is not empty while the network request below
        // runs.
        getDataFromDB();

        // A network refresh starts when two hours passed, when nothing is cached, or when a
        // logged-in user arrives through a notice.
        if (checkRefreshData() || CommonUtils.isEmpty(mListData) || (AttentionActivity.isNotice && HeadlineApplication.isLogin)) {
            mPagePullDownView.update();
            if (HeadlineApplication.isLogin) {
                SharedPreferencesUtil.setFeedNewCount(14);
                SharedPreferencesUtil.setLogData("feed_new_each_channel_plus_the_button");
                SharedPreferencesUtil.setLogData("login_user_feed_new_each_channel_plus_the_button");
            }
            updatePageData();
        }
    }


    private CommonLoadMoreView getLoadMoreView() {
        CommonLoadMoreView mLoadmoreItem = new CommonLoadMoreView(getActivity());
        // RecyclerView layout params are used because the footer is added to the
        // RecyclerView-based adapter.
        RecyclerView.LayoutParams candidate = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        mLoadmoreItem.setLayoutParams(candidate);
        return mLoadmoreItem;
    }

    // 设置UI界面
    private void initHeaderView() {
        // With no user the header falls back to the login prompt texts and default avatar;
        // otherwise it fills name, description with emoticons and the verified badge.
        if (!CommonUtils.isEmpty(mUser)) {
            if (CommonUtils.isNotEmpty(mUser.getUsername())) {
                tvName.setText(mUser.getUsername());
            }
            if (CommonUtils.isNotEmpty(mUser.getDescription())) {
                SpannableString content = new SpannableString(mUser.getDescription());
                // Emoticons are rendered in white over the whole description before it is joined
                // to the label string.
                EmotionUtils.faceableContent(getActivity(), content, 0, content.length(), Color.WHITE);
                tvDescriptor.setText(TextUtils.concat(getString(R.string.fragment_user_descriptor), content));
            } else {
                tvDescriptor.setText(getString(R.string.temp_no_introduce));
            }
            // Verified types not listed here hide mImageV.
            mImageV.setVisibility(View.VISIBLE);
            switch (mUser.getVerified_type()) {
                case 0:
                    mImageV.setImageResource(R.drawable.fragment_self_yellow_v);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                    mImageV.setImageResource(R.drawable.fragment_self_blue_v);
                    break;
                case 200:
                case 220:
                    mImageV.setImageResource(R.drawable.fragment_self_daren);
                    break;
                default:
                    mImageV.setVisibility(View.GONE);
                    break;
            }
            // Prefers the avatar file already saved locally; the large avatar URL is used only
            // when that file is missing.
            loadAvator(mUser.getAvatar_large());
        } else {
            tvName.setText(getString(R.string.click_login));
            tvDescriptor.setText(getString(R.string.login_text));
            mImageV.setVisibility(View.GONE);
            mImageAvator.setImageResource(R.drawable.avatar_unlogin);
        }
    }

    @Override
    public void onUpdate() {
        // Counts and logs the manual refresh before requesting, the same bookkeeping
        // onActivityCreated does for a logged-in refresh.
        SharedPreferencesUtil.setFeedNewCount(14);
        SharedPreferencesUtil.setLogData("feed_new_each_channel_plus_the_button");
        SharedPreferencesUtil.setLogData("login_user_feed_new_each_channel_plus_the_button");
        updatePageData();
    }

    protected void updatePageData() {
        int maxId = 0;
        WBS.Ext.commentEvent("001", "feed_load_new");
        if (HeadlineApplication.isLogin) {
            // Only a logged-in refresh records the time under feedTitle, which checkRefreshData
            // and the pull-down date read.
            SharedPreferencesUtil.setUpdateTime(feedTitle, System
                    .currentTimeMillis());
        }
        // Without a network the pull-down is closed and an error toast shown; the code then still
        // goes on to the request below.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            mPagePullDownView.completeUpdate();
            if (showToastViewListener != null && getActivity() != null) {
                showToastViewListener.showToastView(false, getString(R.string.network_error));
            }
        }
        mErrorView.setVisibility(View.GONE);
        if (isLoading) {
            LogPrinter.d(TAG, "update is running");
        } else {
            LogPrinter.d(TAG, "update start");
            isLoading = true;
            // maxId is 20 only when nothing is shown yet and 0 otherwise. attentionAtapter.maxId
            // is always sent as the upper card id.
            if (CommonUtils.isEmpty(mListData)) {
                maxId = 20;
            }
            GetAttentionDataManager.getInstance().getData(getDataSucceed(), getDataFailListener(), "new", 14, maxId, attentionAtapter.maxId, 0L);
        }
    }

    /**
     * Merges a refresh result: each card gets a timestamp from setDate and is stored in the
     * database, then the cards are put at the top of the list and the adapter is updated.
     */
    public Response.Listener<String> getDataSucceed() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogPrinter.d(TAG, "onResponse-->" + response);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                    LogPrinter.d(TAG, jo.toString(10));
                } catch (Exception e) {

                }
                // If the response text is not valid JSON, jo stays null and is passed to the
                // parser as is.
                HeadlineData mNewData = JsonParser.parseHeadlineData(jo, String.valueOf(feedType));
                if (mNewData != null && CommonUtils.isNotEmpty(mNewData.data)) {
                    setDate(mNewData.data);
                    // Fifteen or more new cards replace the whole list, so 18 new cards leave 18
                    // rows; fewer are added on top, so 5 new cards over 30 shown give 35.
                    if (mNewData.data.size() >= 15) {
                        mListData.clear();
                        mDatabaseUtil.insertFeedDataNew(mNewData.data, feedType, true);
                    } else {
                        mDatabaseUtil.insertFeedDataNew(mNewData.data, feedType, false);
                    }
                    // Updates attentionAtapter.maxId from the new cards before they join the list,
                    // so the next refresh sends the newest id.
                    getMaxAndMinId(mNewData.data);
                    mListData.addAll(0, mNewData.data);

                    if (showToastViewListener != null && getActivity() != null) {
                        showToastViewListener.showToastView(true, FragmentAttention.this.getString(R.string.toast_request_success, mNewData.data.size()));
                        lessAttention.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged(true);
                } else if (CommonUtils.isEmpty(mListData)) {
                    if (feedType == 17) {
                        mHotTagView.setVisibility(View.GONE);
                    } else {
                        lessAttention.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (showToastViewListener != null && getActivity() != null) {
                        showToastViewListener.showToastView(true, getString(R.string.no_new_content));
                    }
                }
                // The logged-out feed always ends with the hot tag visible, which overrides the
                // hide in the empty case above.
                if (feedType == 17) {
                    mHotTagView.setVisibility(View.VISIBLE);
                }
                mPagePullDownView.completeUpdate();
                isLoading = false;
            }
        };
    }


    private Response.ErrorListener getDataFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogPrinter.d(TAG, "onErrorResponse-->" + error.getMessage());
                // Runs only while attached; an empty list then shows mErrorView as the adapter's
                // only row, and a non-empty list keeps its cards with only the hot tag adjusted.
                if (getActivity() != null) {
                    mPagePullDownView.completeUpdate();
                    if (CommonUtils.isEmpty(mListData)) {
                        mErrorView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged(false);
                        if (lessAttention.getVisibility() == View.VISIBLE) {
                            lessAttention.setVisibility(View.GONE);
                        }
                    } else {
                        if (feedType == 17) {
                            mHotTagView.setVisibility(View.VISIBLE);
                        } else {
                            mHotTagView.setVisibility(View.GONE);
                        }
                    }
                    isLoading = false;
                }
            }
        };
    }

    private String feedTitle = "guanzhu";

    /**
     * Returns true at most once per two hours, because a true result also writes the current time
     * under feedTitle.
     */
    protected boolean checkRefreshData() {
        boolean needRefresh = false;
        long recentTime = System.currentTimeMillis();
        long lastTime = SharedPreferencesUtil.getLastUpdateTime(feedTitle);
        // 距上次更新超过两小时则刷新
        if (recentTime - lastTime >= 7200000L) {
            SharedPreferencesUtil.setUpdateTime(feedTitle, recentTime);
            needRefresh = true;
        }
        return needRefresh;
    }

    /**
     * If cards are already held, for example when the view was rebuilt, only the hot tag is
     * updated; otherwise up to 20 cached cards of the current feedType are loaded.
     */
    protected void getDataFromDB() {
        if (CommonUtils.isNotEmpty(mListData)) {
            if (feedType == 17) {
                mHotTagView.setVisibility(View.VISIBLE);
            } else {
                mHotTagView.setVisibility(View.GONE);
            }
            LogPrinter.d(TAG, "getDataFromDB---" + mListData.size());
        } else {
            List<PageCardInfo> storedCards = null;
            LogPrinter.d(TAG, "Load Data from SQL");
            storedCards = mDatabaseUtil.queryFeedData(20, feedType);
            if (CommonUtils.isNotEmpty(storedCards)) {
                // Restores attentionAtapter.maxId from the cache so the first network refresh
                // continues from the newest stored card.
                getMaxAndMinId(storedCards);
                mListData.addAll(storedCards);
                notifyDataSetChanged(true);
                if (feedType == 17) {
                    mHotTagView.setVisibility(View.VISIBLE);
                } else {
                    mHotTagView.setVisibility(View.GONE);
                }
            } else {
                mHotTagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 没有数据时显示错误视图的适配器.
     */
    public class NoDataAttentionAdapter extends HeadlineAdapter {

        /**
         * A view type value of its own, kept apart from the types the parent adapter returns, so
         * mErrorView gets its own holder.
         */
        private static final int NO_DATA_VIEW_TYPE = 102;

        public NoDataAttentionAdapter(SwipeListView mSwipeListView,
                                      Context context,
                                      CommonLoadMoreView mLoadmoreItem, int feedType) {
            // The feed type is passed to the parent adapter as its string form.
            super(mSwipeListView, context, String.valueOf(feedType));
            addFooter(mLoadmoreItem);
        }

        /**
         * When there are no cards, the list shows the header and a single row, mErrorView,
         * instead of staying blank.
         */
        @Override
        public int getItemCount() {
            return !getItems().isEmpty() ? super.getItemCount()
                    : getHeaderCount() + 1;

        }

        /**
         * Without cards the row after the header is mErrorView.
         */
        @Override
        public int getItemViewType(int position) {
            if (!getItems().isEmpty()) {
                return super.getItemViewType(position);
            }
            return position < getHeaderCount() ? HEADER_VIEW_TYPE : NO_DATA_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Every no-data row uses the single mErrorView instance; other types are created by
            // the parent adapter.
            return viewType == NO_DATA_VIEW_TYPE ? new SimpleViewHolder(mErrorView)
                    : super.createItemViewHolder(parent, viewType);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With no cards nothing is bound, so the header and mErrorView show as they are.
            if (!getItems().isEmpty()) {
                super.bindItemViewHolder(holder, position);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending attention requests are cancelled before unregistering, so their listeners do not
        // run after the fragment is destroyed.
        GetAttentionDataManager.getInstance().cancelAll();
        EventBus.getDefault().unregister(this);

    }

    private void loadAvator(String url) {
        // The same local path quitLogin deletes, so the saved avatar lives only as long as the
        // login.
        Bitmap mAvator = CommonUtils.getBitmapFromLocal("/sina/weiboheadline/avator.jpg");
        if (CommonUtils.isNotEmpty(mAvator)) {
            LogPrinter.d(TAG, "readAvator");
            mImageAvator.setImageBitmap(CommonUtils.getRCB(mAvator, 3.0f));
        } else {
            LogPrinter.d(TAG, "loadAvator");
            // Volley's ImageLoader can call onResponse at once with a null bitmap before the
            // download ends, which sets the default avatar until the real image arrives.
            ImageCacheManager.getInstance().getImage(url, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogPrinter.e(TAG, error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (CommonUtils.isNotEmpty(response.getBitmap())) {
                        mImageAvator.setImageBitmap(CommonUtils.getRCB(response.getBitmap(), 3.0f));
                        // The downloaded bitmap is saved so the next loadAvator call reads it from
                        // the local file.
                        CommonUtils.save2Local(response.getBitmap());
                    } else {
                        mImageAvator.setImageResource(R.drawable.avatar_unlogin);
                    }
                }
            });
        }
    }

    /**
     * Spreads publish dates over the new cards by how long ago the last refresh was: with diff 120
     * and 4 cards, mBase is 60 and mPeriod 30, giving now-60, now-90, now-120 and now-150.
     */
    private void setDate(List<PageCardInfo> data) {
        int len = 0;
        if (!CommonUtils.isEmpty(data)) {
            long mCurrentDate = CommonUtils.getCurrentTime();
            long diff = mCurrentDate - mLastUpdateTime;//时间差，单位为秒
            mLastUpdateTime = mCurrentDate;//存储上一个更新的时间
            int mBase;
            int mPeriod;

            //当更新时间大于5分钟时，以5分钟算
            //当更新时间大于1分钟时，以1分钟算
            //小于一分钟时，以原始更新时间算
            if (diff < 60) {
                mBase = 0;
                mPeriod = (int) (diff / data.size());
            } else if (diff > 60 && diff < 300) {
                mBase = 60;
                mPeriod = (int) (diff / data.size());
            } else {
                mBase = 300;
                mPeriod = 50;
            }

            len = data.size();
            // Dates are written into the card objects themselves, before getDataSucceed stores
            // them in the database.
            for (int i = 0; i < len; i++) {
                data.get(i).publish_date = mCurrentDate - mBase - mPeriod * i;
            }
        }
    }

    /**
     * Keeps the largest mCardId seen in attentionAtapter.maxId, where 0 means unset: from 0 with
     * ids 5, 9 and 3 it ends at 9.
     */
    public void getMaxAndMinId(List<PageCardInfo> data) {
        if (!CommonUtils.isEmpty(data)) {
            for (PageCardInfo item : data) {
                if (attentionAtapter.maxId == 0) {
                    attentionAtapter.maxId = item.mCardId;
                } else {
                    if (attentionAtapter.maxId < item.mCardId) {
                        attentionAtapter.maxId = item.mCardId;
                    }
                }
            }
        }
    }

    @Override
    public void onLoginFailure(String error) {
        HeadlineApplication.isLogin = false;
        if (needExpired) {
            quitLogin();
        } else {
            // 快速登录失败时,弹出登录页面.
            if (getString(R.string.login_exception).equals(error)) {
                // A quick-login exception with no network only shows the network toast and clears
                // the quick flag, without reopening login.
                if (getActivity() != null && !CommonUtils.isNetworkConnected(getActivity()) && showToastViewListener != null) {
                    showToastViewListener.showToastView(false, getString(R.string.network_error));
                    AttentionActivity.isQuick = false;
                    return;
                }
                // A failed quick login is recorded and replaced by the normal login screen, and
                // the quick flag is cleared so this happens once.
                if (AttentionActivity.isQuick) {
                    SharedPreferencesUtil.setQuickFail(getActivity());
                    mAttentionLoginListener.login();
                    AttentionActivity.isQuick = false;
                    return;
                }
            }
            if (showToastViewListener != null) {
                showToastViewListener.showToastView(false, error);
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        HeadlineApplication.isLogin = true;
        if (AttentionActivity.isQuick) {
            AttentionActivity.isQuick = false;
        } else {
            LogPrinter.d("login", "headlinetoast");
            if (getActivity() != null) {
                showToastViewListener.showToastView(true, getString(R.string.login_success));
            }
        }
        mListData.clear();
        notifyDataSetChanged(true);
        // Both ids are reset after the list is cleared, so the next request is not limited by
        // cards from the logged-out feed.
        attentionAtapter.maxId = 0;
        attentionAtapter.minId = 0;

        feedType = 14;
        mHotTagView.setVisibility(View.GONE);
        mGoHotView.setVisibility(View.VISIBLE);
        mPagePullDownView.update();
        updatePageData();
    }

    @Override
    public void onLoginCancel() {
    }

    /**
     * EventBus finds these onEvent methods by name and parameter type; this one updates the header
     * once user info is loaded.
     */
    public void onEvent(LoadUserInfoSuccessEvent event) {
        mUser = event.getUser();
        initHeaderView();
    }

    public void onEvent(LoadAvatorCompleteEvent event) {
        // Reloads the avatar once it is reported complete; this reads mUser, which
        // LoadUserInfoSuccessEvent or onCreateView sets.
        loadAvator(mUser.getAvatar_large());
    }
    /**
     * 当网络出错事件执行
     * @param event
     */
    public void onEvent(OnNetworkErrorEvent event){
        if (showToastViewListener != null && getActivity() != null) {
            showToastViewListener.showToastView(false, getString(R.string.network_error));
        }
    }

    public void onEvent(GotoAttentionEvent event) {
        // Opens the intent carried by the event with a custom enter and exit animation.
        startActivity(event.getIntent());
        getActivity().overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);
    }

    @Override
    public void onClick(View v) {
        // Only the go-hot row is registered with this listener; the back button and avatar have
        // their own listeners.
        switch (v.getId()) {
            case R.id.rlGoHotDynamic:
                mInterface.goToHotPage();
                break;
        }
    }

    /**
     * 按消息类型刷新卡片视图
     *
     * @param msg
     */
    @Override
    public void refresh(Message msg) {
        // Nothing is done without an adapter or a message; otherwise the whole adapter is notified
        // whatever msg.what holds.
        if (attentionAtapter == null || msg == null) {
            return;
        }
        int refreshType = msg.what;
        attentionAtapter.notifyDataSetChanged();
    }
}
