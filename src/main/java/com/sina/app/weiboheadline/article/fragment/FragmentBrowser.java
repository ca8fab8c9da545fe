/*
 * Fragment that shows an article's original web page inside the article pager, with a loading
 * interface, a floating loading view and a bottom bar that slides as the page scrolls. setArticle
 * stores the article and runs updateView at once, or defers it to onViewCreated; updateView picks
 * the URL to load and which loading view to show, and updatePage/loadUrl start the actual load. As
 * the user follows links, onWebViewShouldOverrideUrlLoading and onWebViewPageFinished push earlier
 * URLs onto previous, and backPress pops them to step back. Pager swiping stays disabled while
 * that stack is non-empty, and the activity's tab is faded to reflect the entry on top.
 */
package com.sina.app.weiboheadline.article.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.browser.util.ToutiaoBrowserUtil;
import com.sina.app.weiboheadline.article.browser.view.EssayWebView;
import com.sina.app.weiboheadline.article.controller.ArticleViewController;
import com.sina.app.weiboheadline.article.view.CustomViewPager;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.QuickReadAction;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 原文
 *
 */
public class FragmentBrowser extends FragmentBaseWebPage implements View.OnClickListener, LoadingInterface.LoadingListener {

    protected String TAG = "article_fragment_browser";

    public Article mArticle;

    /**
     * 加载条
     */
    private ProgressBar mPbLoading;

    /**
     * 原文刷新按钮
     */
    private LinearLayout mLLRefresh;
    public RelativeLayout mWebViewContainer;

    private View mFloatingView;
    /**
     * 这个Fragment的根View
     */
    public View mRootView;

    /**
     * Posts to the main looper, so the delayed runnables that touch views run on the UI thread.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * 要加载的url
     */
    private String mLoadUrl;
    /*底部操作条动画*/
    private ObjectAnimator mAnimatorBottomShow, mAnimatorBottomHide;
    private View mBottomBar;
    /**
     * 0 means the bottom bar sits at translation 0; 1 means it has been moved down by its height.
     * This keeps each animator from starting twice in a row.
     */
    private int mAnimFlag = 0;

    private LoadingInterface mLoadingInterface;

    /**
     * Set by backPress when more than one history entry remains; refreshTitle only fades the tab
     * while it is true.
     */
    public boolean hasShownBack = false;
    /**
     * Set on touch-down and cleared when a page finishes, so only navigations that follow a touch
     * can be recorded in previous.
     */
    public boolean changedUrl = false;
    private CustomViewPager mViewPager;
    /**
     * Set when setArticle runs before the view exists, so onViewCreated can run the deferred
     * updateView.
     */
    private boolean mShouldUpdateViewAfterCreate;
    private TextView mTvNetErrorAgain;
    public String mOid = "";
    public String url = "";
    public String tabName = "";
    /**
     * The last finished URL that has no "#", or that contains "#cid="; it is what gets pushed onto
     * previous.
     */
    private String mLastUrl;
    public String mCurrentUrl;
    /**
     * Back stack of URLs; the last element is the page that backPress loads next.
     */
    public List<String> previous = new ArrayList<>();

    @Nullable
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onInnerCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_source_article, container, false);
        mWebViewContainer = (RelativeLayout) mRootView.findViewById(R.id.origin_source_read_webview);
        // Pads the bottom by 50dp so a visible bottom bar does not cover the end of the page.
        if (mActivity.isBottomBarShow()) {
            mWebViewContainer.setPadding(0, 0, 0, DisplayUtils.dpToPx(50.0F));
        }
        // mWebView was already created in onAttach, so it exists before the view is inflated.
        mWebViewContainer.addView(mWebView);
        // Attaches the custom-view container to the window's decor view, so it can cover the whole
        // window instead of only this fragment.
        addCustomViewContainer((ViewGroup) (thisContext.getWindow().getDecorView()), null);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the WebView and scrolling and link taps
                // keep working.
                if (event.getAction() == MotionEvent.ACTION_DOWN) changedUrl = true;
                return false;
            }
        });
        mWebView.setScrollListener(new EssayWebView.OnScrollListener() {
            @Override
            public void onScrollUp() {
                //上划
                if (mBottomBar != null && mAnimFlag == 0) {
                    // Drops the 50dp padding as the show animator moves the bar down by its
                    // height.
                    mWebViewContainer.setPadding(0, 0, 0, 0);
                    mAnimatorBottomShow.start();
                    mAnimFlag = 1;
                }

            }

            @Override
            public void onScrollDown() {
                //下划
                if (mBottomBar != null && mAnimFlag == 1) {
                    // Runs the reverse translation back to 0 and resets the flag, so the next
                    // scroll up can move the bar again.
                    mAnimatorBottomHide.start();
                    mAnimFlag = 0;
                }

            }

            @Override
            public void isBottom(boolean bottom) {
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the WebView blocks mixed content by default; this lets passive http
            // subresources such as images load on https pages.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mFloatingView = mRootView.findViewById(R.id.source_read_loading);
        mPbLoading = (ProgressBar) mRootView.findViewById(R.id.source_read_pb);
        mLLRefresh = (LinearLayout) mRootView.findViewById(R.id.ll_source_read_refresh);
        mRootView.findViewById(R.id.rt_source_loading).setOnClickListener(this);
        mRootView.findViewById(R.id.root_click_enter_quick_read).setOnClickListener(this);
        mLoadingInterface = (LoadingInterface) mRootView.findViewById(R.id.source_loading_interface);
        mLoadingInterface.setLoadingListener(this);
        mTvNetErrorAgain = (TextView) mRootView.findViewById(R.id.tv_net_error_try_again);
        // Relies on getActivity() already being an ArticleActivity whose bottom bar controller has
        // a view.
        initAnim();
        return mRootView;
    }

    private void initAnim() {
        mBottomBar = ((ArticleActivity) getActivity()).getBottomBarController().getView();
        int height = mBottomBar.getLayoutParams().height;
        // Both animators last 300 ms. The show animator moves the bar from 0 to its layout height,
        // and the hide animator moves it back to 0.
        mAnimatorBottomShow = ObjectAnimator.ofFloat(mBottomBar, View.TRANSLATION_Y, 0, height);
        mAnimatorBottomShow.setDuration(300);
        mAnimatorBottomHide = ObjectAnimator.ofFloat(mBottomBar, View.TRANSLATION_Y, height, 0);
        mAnimatorBottomHide.setDuration(300);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Completes a setArticle call that arrived before the views existed, then clears the flag
        // so the update runs only once.
        if (mShouldUpdateViewAfterCreate) {
            updateView();
            mShouldUpdateViewAfterCreate = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Views are touched only after creation. When a quick-article page becomes visible with no
        // network, the progress bar is swapped for the retry text.
        if (getView() != null) {
            if (isVisibleToUser && mArticle != null && mArticle.isShowQuickArticle()) {
                if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
                    mPbLoading.setVisibility(View.GONE);
                    mTvNetErrorAgain.setVisibility(View.VISIBLE);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onErrorViewClicked() {

    }

    @Override
    public void onNoDataViewClicked() {

    }

    @Override
    public void onNoNetViewClicked() {
        mLoadingInterface.showLoading();
        if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
            // Shows the loading state for 300 ms before the no-network view replaces it.
            mMainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingInterface.showNoNet();
                }
            }, 300);
        } else {
            mWebView.loadUrl(mLoadUrl);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry button: it resets the indicators to loading, then either reloads or shows the
            // retry text again after 300 ms.
            case R.id.rt_source_loading:
                mPbLoading.setVisibility(View.VISIBLE);
                mTvNetErrorAgain.setVisibility(View.GONE);
                mLLRefresh.setVisibility(View.GONE);
                if (NetworkUtils.isAnyNetworkConnected(thisContext)) {
                    mWebView.loadUrl(mLoadUrl);
                } else {
                    mMainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPbLoading.setVisibility(View.GONE);
                            mTvNetErrorAgain.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
                break;
            case R.id.root_click_enter_quick_read:
                // Records a quick-read action for mOid and moves the pager to item 1.
                ActionUtils.saveAction(new QuickReadAction(mOid));
                mViewPager.setCurrentItem(1);
                break;

        }

    }

    /**
     * 设置mArticle，并且根据mArticle中的内容来设置显示哪个Container，也就是显示原网页还是显示悬浮窗阅读
     *
     * @param article 新闻详情
     */
    public void setArticle(Article article) {
        // Logs the milliseconds elapsed since the last card click.
        LogPrinter.logError("article_loading_speed", "FragmentBrowser.setArticle: time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
        mArticle = article;
        // isViewCreated comes from PageFragment; updateView needs the inflated views, so otherwise
        // the update is deferred.
        if (isViewCreated) {
            updateView();
        } else {
            mShouldUpdateViewAfterCreate = true;
        }
    }

    public void updateView() {
        // Dereferences mArticle, so setArticle must have supplied a non-null article first.
        url = mArticle.getOriginal_url();
        tabName = mArticle.getFeedtype();

        // mLoadUrl changes only when the article has a URL; with an empty URL it keeps its
        // previous value.
        if (!TextUtils.isEmpty(url)) {
            mLoadUrl = ToutiaoBrowserUtil.getModifiedUrl(url);
        }

        // Source-article mode, or a tab named "头条文章", shows the loading interface (or no-net) and
        // hides the floating view; every other case shows the floating view.
        if (mArticle.isShowSourceArticle() || "头条文章".equals(tabName)) {
            if (NetworkUtils.isAnyNetworkConnected(HeadlineApplication.getInstance())) {
                mLoadingInterface.setVisibility(View.VISIBLE);
                mLoadingInterface.showLoading();
                mFloatingView.setVisibility(View.GONE);
            } else {
                mLoadingInterface.showNoNet();
            }
        } else {
            mLoadingInterface.setVisibility(View.GONE);
            mFloatingView.setVisibility(View.VISIBLE);
        }
        // Source-article mode selects pager item 0 and calls the activity's updateView with 4.
        if (mArticle.isShowSourceArticle()) {
            ((ArticleViewController) mActivity.getArticleViewController()).onSelectViewPagerItem(0);
            mActivity.updateView(4);
        }
    }

    /*
     * 重新加载网页
     */
    public void updatePage() {
        // A null article is logged and ignored, since the choice below depends on it.
        if (mArticle == null) {
            LogPrinter.logError(TAG, "article 为 null");
            return;
        }
        // Loads only if the view that updateView chose for this mode is visible.
        if (mArticle.isShowSourceArticle()) {
            if (mLoadingInterface.getVisibility() == View.VISIBLE) {
                loadUrl();
            }
        } else {
            if (mFloatingView.getVisibility() == View.VISIBLE) {
                loadUrl();
            }
        }
    }

    /**
     * 加载网页
     */
    public void loadUrl() {
        if (NetworkUtils.isAnyNetworkConnected(thisContext)) {
            // Checks the raw url but loads mLoadUrl; updateView sets both from the same non-empty
            // value, so they agree once it has run.
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(mLoadUrl);
                mLoadingInterface.hide();
            }
        } else {
            // Offline feedback matches the mode: the no-net view for source articles, otherwise
            // the retry text on the floating view.
            if (mArticle.isShowSourceArticle()) {
                mLoadingInterface.showNoNet();
            } else {
                mPbLoading.setVisibility(View.GONE);
                mTvNetErrorAgain.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onWebViewPageStarted(WebView webView, String currentUrl, Bitmap favicon) {
        LogPrinter.logError(TAG, "onWebViewPageStarted----mFloatingView.isShown()：" + mFloatingView.isShown());
        // Shows the floating loading view at page start when online; onWebViewPageFinished hides
        // it again.
        if (!mFloatingView.isShown() && NetworkUtils.isAnyNetworkConnected(thisContext)) {
            mFloatingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWebViewPageFinished(WebView webView, String currentUrl) {
        LogPrinter.logError(TAG, "onWebViewPageFinished----mFloatingView.isShown()?：" + mFloatingView.isShown());
        // With the bar hidden and history present, the bottom padding is removed.
        if (!mActivity.isBottomBarShow() && previous.size() > 0) {
            mWebViewContainer.setPadding(0, 0, 0, 0);
        }
        // Cleared so the next navigation is recorded only after a new touch.
        changedUrl = false;
        if (!currentUrl.contains("#") || currentUrl.contains("#cid=")) {
            mLastUrl = currentUrl;
        } else {
            if (!TextUtils.isEmpty(mLastUrl)) {
                previous.add(mLastUrl);
            }
            int size = previous.size();
            if (size > 0) {
                mActivity.fadeArticleTab(false, previous.get(size - 1));
            }
        }
        // Pager swiping is disabled while any history exists and re-enabled once it is empty.
        if (previous.size() > 0) {
            mViewPager.setNoscroll(true);
        } else {
            mViewPager.setNoscroll(false);
        }
        // Taken from webView.getUrl() rather than the callback argument; refreshTitle passes it to
        // the activity.
        mCurrentUrl = webView.getUrl();
        mLoadingInterface.hide();
        mFloatingView.setVisibility(View.GONE);
        LogPrinter.logError(TAG, "Finished----mFloatingView.isShown()?：" + mFloatingView.isShown());
    }

    @Override
    public boolean onWebViewShouldOverrideUrlLoading(WebView view, String url) {
        LogPrinter.logError(TAG, "onWebViewShouldOverrideUrlLoading----mFloatingView.isShown()?：" + mFloatingView.isShown());
        // External schemes are unwrapped and opened through SchemeUtils; returning true stops the
        // WebView from loading them.
        if (SchemeUtils.isExternalScheme(url)) {
            SchemeUtils.openUrl(getActivity(), SchemeUtils.unwrapAppUrl(url));
            return true;
        } else {
            WebView.HitTestResult result = view.getHitTestResult();
            // Pushes mLastUrl only after a touch, for a qualifying hit type, and when it differs
            // from the top entry. For example, with previous=[A], mLastUrl=A is skipped and
            // mLastUrl=B gives [A, B].
            if (changedUrl && shouldRecordUrl(result) && mLastUrl != null && (previous.isEmpty() || !previous.get(previous.size() - 1).equals(mLastUrl))) {
                previous.add(mLastUrl);
            }
            int size = previous.size();
            if (size > 0) {
                mActivity.fadeArticleTab(true, previous.get(previous.size() - 1));
            }
            String modifiedUrl = ToutiaoBrowserUtil.getModifiedUrl(url);
            // If ToutiaoBrowserUtil leaves the URL unchanged, the WebView proceeds itself;
            // otherwise the modified URL is loaded and the original request is cancelled by
            // returning true.
            if (TextUtils.equals(url, modifiedUrl)) {
                return false;
            }
            view.loadUrl(modifiedUrl);
            return true;
        }
    }

    /**
     * Returns true for UNKNOWN_TYPE whatever the extra is, or for anchor, image-anchor and image
     * types with a non-empty extra; a null result or any other type gives false.
     */
    public boolean shouldRecordUrl(WebView.HitTestResult result) {
        boolean shouldRecord = false;
        if (result != null) {
            String imagePath = result.getExtra();
            int type = result.getType();
            if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                shouldRecord = true;
            } else if (!TextUtils.isEmpty(imagePath) && type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                shouldRecord = true;
            } else if (!TextUtils.isEmpty(imagePath) && type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                shouldRecord = true;
            } else if (!TextUtils.isEmpty(imagePath) && type == WebView.HitTestResult.IMAGE_TYPE) {
                shouldRecord = true;
            }
        }
        return shouldRecord;
    }

    @Override
    public void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onWebViewReceivedError(view, errorCode, description, failingUrl);
        // Swaps the progress bar for the refresh row so the user can retry through
        // rt_source_loading.
        mPbLoading.setVisibility(View.GONE);
        mLLRefresh.setVisibility(View.VISIBLE);
    }


    public void setViewPage(CustomViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void refreshTitle() {
        // Only refreshes the tab after a back step that left more than one entry.
        if (hasShownBack)
            mActivity.fadeArticleTab(true, mCurrentUrl);
    }

    public void pausePage() {
        if (mWebView != null)
            mWebView.onPause();

    }

    public void resumePage() {
        if (mWebView != null)
            mWebView.onResume();
    }

    /**
     * With previous=[A, B], the first call loads B, sets hasShownBack and fades the tab, leaving
     * [A]. The second call loads A, re-enables swiping and calls updateView(5), leaving []. The
     * third call finishes the activity.
     */
    public void backPress() {
        int size = previous.size();
        if (size > 0) {
            mWebView.loadUrl(ToutiaoBrowserUtil.getModifiedUrl(previous.get(size - 1)));
            if (size > 1) {
                hasShownBack = true;
                mActivity.fadeArticleTab(true, previous.get(size - 1));
            } else {
                hasShownBack = false;
                mViewPager.setNoscroll(false);
                ((ArticleActivity) getActivity()).updateView(5);
            }
            // The entry just loaded is removed, so the next call goes one step further back.
            previous.remove(size - 1);
        } else {
            hasShownBack = false;
            // With no history left, back closes the host activity.
            thisContext.finish();
        }
    }
}
