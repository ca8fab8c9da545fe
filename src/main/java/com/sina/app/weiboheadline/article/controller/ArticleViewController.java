/*
 * Drives the article screen's views on behalf of an IArticle host. init binds every view through
 * the host, sets up the tab strip, ViewPager and ArticlePagerAdapter, and starts the first load.
 * After that the data controller calls updateView for load states and notifyDataChanged for data
 * changes, and both push the Article into the browser fragment at pager index 0 and the article
 * fragment at index 1. Page selection sets the shared flags isInFlashRead and isInBrowser, which
 * shouldForbidSwipe reads, along with bottom-bar visibility and stay-time logging through
 * enterPageTime. Right flings, back presses and the title-bar buttons all end in
 * exitEssayActivity, which may open a feed screen before finishing the host.
 */
package com.sina.app.weiboheadline.article.controller;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.adapter.ArticlePagerAdapter;
import com.sina.app.weiboheadline.article.fragment.FragmentArticle;
import com.sina.app.weiboheadline.article.fragment.FragmentBrowser;
import com.sina.app.weiboheadline.article.interfaces.IArticle;
import com.sina.app.weiboheadline.article.interfaces.IArticleData;
import com.sina.app.weiboheadline.article.interfaces.IArticleView;
import com.sina.app.weiboheadline.article.interfaces.IBottomBar;
import com.sina.app.weiboheadline.article.view.ArticleSlidingTabLayout;
import com.sina.app.weiboheadline.article.view.CustomViewPager;
import com.sina.app.weiboheadline.article.view.PreEnterAnimListener;
import com.sina.app.weiboheadline.article.view.PreEnterAnimView;
import com.sina.app.weiboheadline.base.network.SdkRequestUtils;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.TagStreamAction;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;
import com.sina.app.weiboheadline.log.action.ObjectExtraUicodeAction;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.ui.activity.TagFeedActivity;
import com.sina.app.weiboheadline.ui.fragment.TagFeedFragment;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.CommentData;
import com.sina.app.weiboheadline.ui.model.EssayTab;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.widget.FlVideoParentView;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.CommentView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the three title-bar views that init registers; the IArticleView
 * methods are the callbacks used by the host and the data controller.
 */
public class ArticleViewController implements View.OnClickListener, IArticleView {

    private static final String TAG = "article_view_controller";
    public static final String VIDEO_SIZE = "video_size";
    public static final String VIDEO_URL = "video_url";
    public static final String MEDIA_INFO = "media_info";

	/**
	 * Type codes that notifyDataChanged switches on; shouldNotifyBottomBar picks four of them.
	 */
	public static final int DATA_TYPE_ARTICLE = 0;
	public static final int DATA_TYPE_COLLECT = 1;
	public static final int DATA_TYPE_LIKE = 2;
	public static final int DATA_TYPE_DELETE_COMMENT = 3;
	public static final int DATA_TYPE_VIDEO_POSITION = 4;
	public static final int DATA_TYPE_ARTICLE_MORE = 5;
	public static final int DATA_TYPE_ARTICLE_RELATIVE = 6;
	public static final int DATA_TYPE_ARTICLE_COMMENT = 7;

	/**
	 * The application context is used for display metrics, the clipboard, toasts and network
	 * checks; thisContext is the activity context used for intents and the gesture detector.
	 */
	private Context mContext = HeadlineApplication.getInstance();
	private Context thisContext;
	private IArticle mActivity;
	private IArticleData mArticleDataController;
	private IBottomBar mBottomBar;
	private InteractController mInteractController;
	/**
	 * Compared against ArticleDataController.FROM_VIDEO_FEED and FROM_NORMAL_FEED; any other value
	 * skips the layout branches in init and makes updateView do nothing.
	 */
	private int enterType;

	private RelativeLayout mRtArticleView;
	private CommentView mCommentViewForArticle; //底部评论框
	private PreEnterAnimView mPreEnterAnimView; // 预加载动画
	private int[] mCardLocation;  //卡片位置
	private GestureDetector mDetector;  //滑动手势
	private ArticleSlidingTabLayout mSlidingTabLayout;  //pager tab
	private ArticlePagerAdapter mArticlePagerAdapter;  //pager adapter
	private CustomViewPager mArticleViewPager;  //content view pager
	private TextView mTvShutdown;  //关闭按钮
	private TextView mTvBack; //网页后退按钮
	private TextView mUrlTagTv;
	private ImageView mIvBack;
	private LoadingInterface mLoadingView;  //加载页面   
	/**
	 * Written by both onPageSelected and onPageScrolled, so during a drag it holds the left page's
	 * position; getCurrentFragment reads it.
	 */
	private int mCurrentPosition;
	public View mTitlebarLayout;  //正文顶部标题栏

	/**
	 * Recorded on ACTION_DOWN in dispatchTouchEvent so later MOVE and CANCEL events can tell
	 * whether the finger has moved right.
	 */
	private float downX;
	/**
	 * Posts work to the main looper; used to defer fragment updates in notifyDataChanged and the
	 * delayed no-network display in retryArticle.
	 */
	private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * Given in dp and converted with dpToPx in onFling, while FLING_MIN_VELOCITY is compared raw
	 * against the detector's pixels-per-second velocity.
	 */
	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 200;
	/**
	 * -1 means no stay period is open; onSelectViewPagerItem starts one on the content pages and
	 * closes it on a later page, logging the duration.
	 */
	private long enterPageTime=-1;
	/**
	 * Both flags are set by checkFragmentState from the selected page and read by
	 * shouldForbidSwipe; notifyDataChanged can also set isInBrowser.
	 */
	private boolean isInFlashRead = false;  //是否闪读
	private boolean isInBrowser = false; //是否在网页模式
	/**
	 * Static, so shared by every instance; onSelectViewPagerItem reads and clears them to record
	 * how a tag page was reached, and locationTag sets isContentTagClick.
	 */
	public static boolean isPagerTabClick = false;
	public static boolean isContentTagClick = false;
	/**
	 * Cleared by both video branches of init; while false, showTab, showTabStrip and updateView
	 * case 4 leave the tab strip hidden.
	 */
	private boolean isShowTitle = true;
	
	/**
	 * Only stores collaborators; no view exists until init runs, so view-touching methods must not
	 * be called before it.
	 */
	public ArticleViewController(IArticle activity,
			IArticleData articleDataController, IBottomBar bottomBar,
			InteractController interactController, int type) {
		thisContext = activity.getActivityContext();
		mActivity = activity;
		mArticleDataController = articleDataController;
		mBottomBar = bottomBar;
		mInteractController = interactController;
		enterType = type;
	}
	
	@Override
	public boolean shouldForbidSwipe(MotionEvent event){
    	boolean result;
    	if(event.getY() < DisplayUtils.getStatusBarHeight(mContext) + DisplayUtils.dpToPx(44)){
    		result = true;
    	} else {
    		// 是否点击事件在闪读内
    		int timelineRange = DisplayUtils.getStatusBarHeight(mContext) + DisplayUtils.dpToPx(44);
        	if(isInFlashRead){
        		Article mArticle = mArticleDataController.getArticle();
        		if(null != mArticle && mArticle.getVideo() != null){
        			// 如果闪读有视频，则点位到视频下方
        			timelineRange += BaseConfig.screenWidth * 9 / 16;
        		}
        		// In flash-read mode only touches above the band, extended by a 16:9 video height
        		// when the article has a video, return true; with screenWidth 1080 that adds 1080
        		// * 9 / 16 = 607 px by integer division.
        		result = event.getY() < timelineRange;
        	} else {
        		// Outside flash read, every touch below the band returns true, except in browser
        		// mode, where none does.
        		result = !isInBrowser;
        	}
    	}
    	return result;
    }

	@Override
	public void loadComment(){
		mArticleDataController.loadComment();
	}
	
	@Override
	public void init() {
		LogPrinter.logError("article_loading_speed", "ArticleViewController.init()_start_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));

		mCommentViewForArticle = (CommentView)mActivity.customFindViewById(R.id.comment_view);

		mPreEnterAnimView = (PreEnterAnimView)mActivity.customFindViewById(R.id.pre_enter_origin_view);
		mRtArticleView = (RelativeLayout)mActivity.customFindViewById(R.id.rt_article_view);
		mArticleViewPager = (CustomViewPager)mActivity. customFindViewById(R.id.essay_pager);
		// Keeps up to five pages on each side of the current one attached, so the browser and
		// article pages survive while the user visits tag pages further right.
		mArticleViewPager.setOffscreenPageLimit(5);

		mLoadingView = (LoadingInterface) mActivity.customFindViewById(R.id.article_loading_interface);
		// The page style is set up front, but the view stays hidden until retryArticle or
		// updateView shows a state.
		mLoadingView.showPage(PageStyle.ArticleActivity);
		mLoadingView.setVisibility(View.GONE);
		
		// Both the no-network and the error views retry the load; tapping the no-data view only
		// logs.
		mLoadingView.setLoadingListener(new LoadingInterface.LoadingListener() {
			@Override
			public void onNoNetViewClicked() {
				LogPrinter.logError(TAG, "onNoNetViewClicked()");
				retryArticle();
			}

			@Override
			public void onErrorViewClicked() {
				LogPrinter.logError(TAG, "onErrorViewClicked()");
				retryArticle();
			}

			@Override
			public void onNoDataViewClicked() {
				LogPrinter.logError(TAG, "onNoDataViewClicked()");
			}
		});
		
		mDetector = new GestureDetector(thisContext, new MyGestureListener());

		// init tab strip
		mSlidingTabLayout = (ArticleSlidingTabLayout) mActivity.customFindViewById(R.id.sliding_tabs);
		// The listener goes on the strip, not the pager. pageChangeListener is a field
		// initializer, which runs before the constructor body, so it is already non-null here.
		mSlidingTabLayout.setOnPageChangeListener(pageChangeListener);
		mSlidingTabLayout.setDistributeEvenly(true);
		mArticlePagerAdapter = new ArticlePagerAdapter(mActivity.getArticleFragmentManager(), this, enterType, mArticleViewPager);

		mArticlePagerAdapter.setEssayTabs(mArticleDataController.getDefaultArticleTabs());
		mArticleViewPager.setAdapter(mArticlePagerAdapter);

		// Passes an empty oid at first; once an article is bound, updateView and notifyDataChanged
		// call this again with its oid.
		mSlidingTabLayout.setViewPager(mArticleViewPager, "");

		// For b_type 0 the screen opens on page 1, the article fragment, rather than on the
		// browser page at 0.
		if(mArticleDataController.getB_type() == 0){
			mArticleViewPager.setCurrentItem(1);
		}

		mIvBack = (ImageView)mActivity.customFindViewById(R.id.detail_back_iv);
		mIvBack.setOnClickListener(this);

		mTvShutdown = (TextView)mActivity.customFindViewById(R.id.tvShutdown);
		mTvShutdown.setOnClickListener(this);
		mTvShutdown.setVisibility(View.GONE);

		mTvBack = (TextView)mActivity.customFindViewById(R.id.tvBack);
		mTvBack.setVisibility(View.GONE);
		mTvBack.setOnClickListener(this);

		mTitlebarLayout = (View)mActivity.customFindViewById(R.id.article_title_bar);

		int b_type = mArticleDataController.getB_type();
		//横屏
		if(enterType == ArticleDataController.FROM_VIDEO_FEED){
			// In the video feed the bottom bar is always hidden. For b_type 0 the title bar goes
			// too, leaving only the white back icon; otherwise the title text and the host's
			// bottom bar are shown.
			mBottomBar.getView().setVisibility(View.GONE);
			if(b_type == 0){
				mIvBack.setImageResource(R.drawable.ic_back_white_landscape);
				mTitlebarLayout.setVisibility(View.GONE);
			} else {
				mActivity.customFindViewById(R.id.tv_title).setVisibility(View.VISIBLE);
				mActivity.getBottomBarController().getView().setVisibility(View.VISIBLE);
			}
			// 根据视频的标题调整位置
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mIvBack.getLayoutParams();
			// All terms are in dp. At density 3 this gives 36 - (102 - 54) / 2 = 12 px.
			lp.leftMargin = DisplayUtils.dpToPx(12) - (DisplayUtils.dpToPx(34) - DisplayUtils.dpToPx(18)) / 2;
			mIvBack.setLayoutParams(lp);

			// The flag is mirrored into the data controller so both sides agree that the title is
			// hidden.
			isShowTitle = false;
			mArticleDataController.setIsShowTitle(isShowTitle);

			// Stops swiping between pages, so this screen stays on its current page.
			mArticleViewPager.setNoscroll(true);

		} else if(mArticleDataController.getVideoUrl() != null
				|| (TextUtils.equals(mArticleDataController.getArtType(), "videos") && ! mArticleDataController.isShowTitle())){  //直接加载视频
			// 隐藏title
			mSlidingTabLayout.setVisibility(View.GONE);
			// Reached when a video URL was passed in, or when the art type is "videos" with the
			// title hidden. The tab strip is hidden in either case; for b_type 0, the pager gets
			// new MATCH_PARENT params that drop any RelativeLayout rules from XML, so it fills the
			// layout.
			if(b_type == 0){
				mTitlebarLayout.setBackgroundColor(Color.TRANSPARENT);
				mIvBack.setImageResource(R.drawable.ic_back_white_landscape);

				RelativeLayout.LayoutParams pagerLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				mArticleViewPager.setLayoutParams(pagerLay);

				mTitlebarLayout.setVisibility(View.GONE);
			} else { 
				mActivity.customFindViewById(R.id.tv_title).setVisibility(View.VISIBLE);
				mActivity.getBottomBarController().getView().setVisibility(View.VISIBLE);
			}
			// 根据视频的标题调整位置
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mIvBack.getLayoutParams();
			// Uses the same back-icon margin formula as the video-feed branch above.
			lp.leftMargin = DisplayUtils.dpToPx(12) - (DisplayUtils.dpToPx(34) - DisplayUtils.dpToPx(18)) / 2;
			mIvBack.setLayoutParams(lp);

			isShowTitle = false;
			mArticleDataController.setIsShowTitle(isShowTitle);

			mArticleViewPager.setNoscroll(true);
		}

		mUrlTagTv = (TextView) mActivity.customFindViewById(R.id.urlTag);
		// Copies the URL that fadeTab stored in the view's tag; before fadeTab has run the tag is
		// null and a tap does nothing.
		mUrlTagTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				Object url =  mUrlTagTv.getTag();
				if (url != null) {
					ClipData clip = ClipData.newPlainText(null, (String) url);
					clipboard.setPrimaryClip(clip);
					ToastUtils.showNormal(mContext, mContext.getString(R.string.finish_copy_source_url));
				}
			}
		});

		// The card location array gives the preview height at index 0 and its top margin at index
		// 1; without a location the view keeps its layout params.
		if(enterType == ArticleDataController.FROM_NORMAL_FEED){ // 只有小卡片点击进入才需要预加载动画
			// card location
			mCardLocation = mArticleDataController.getCardLocation();
			// is pre open
			if(null != mCardLocation){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPreEnterAnimView.getLayoutParams();
				layoutParams.height = mCardLocation[0];
				layoutParams.setMargins(0, mCardLocation[1], 0, 0);
				mPreEnterAnimView.setLayoutParams(layoutParams);
			}

			int fromType = mArticleDataController.getFromType();
			// Both branches start the same load. For fromType -1, 10, 11 or 14 the article view
			// stays as laid out until onAnimationEnd reveals it, and these are the same values for
			// which onWindowFocusChanged runs the expand animation; any other value shows it at
			// once.
			if(-1 == fromType 
					|| 10 == fromType || 11 == fromType 
					|| 14 == fromType){
				mArticleDataController.loadArticle(false);
			} else {
				mRtArticleView.setVisibility(View.VISIBLE);
				mArticleDataController.loadArticle(false);
			}
			// The start and open hooks are empty; only animation start and end do work, the end
			// revealing the article view.
			mPreEnterAnimView.setListener(new PreEnterAnimListener() {

				@Override
				public void onPreOpen() {
				}

				@Override
				public void onOpened() {
				}

				@Override
				public void onAnimationStart() {
					LogPrinter.logError("article_loading_speed", "动画_start_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
				}

				@Override
				public void onAnimationEnd() {
					LogPrinter.logError("article_loading_speed", "动画_end_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
					mRtArticleView.setVisibility(View.VISIBLE);
				}
			});
		}
		
		LogPrinter.logError("article_loading_speed", "ArticleViewController.init()_end_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
	}

	@Override
	public void locationTag(int index){
		isContentTagClick = true;
		// Tag tabs follow the two fixed pages (browser at 0, article at 1), so tag index 0 maps to
		// pager item 2. The flag makes onSelectViewPagerItem log the visit as a text click.
		mArticleViewPager.setCurrentItem(index + 2, true);

	}
	/**
	 * 删除自己的评论
	 */
	@Override
	public void deleteComment(int position, String id) {
		// Assumes page 1 holds a FragmentArticle; the cast fails otherwise.
		FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
		fragmentArticle.deleteOwnComment(position, id);
	}

	/**
	 * Shows the spinner first. When offline it switches to the no-network view after 200 ms, so
	 * the loading state is visible briefly before that.
	 */
	public void retryArticle(){
		mLoadingView.showLoading();
		if(!NetworkUtils.isAnyNetworkConnected(mContext.getApplicationContext())){
			mMainThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLoadingView.showNoNet();
				}
			}, 200L);

		}else {
			mArticleDataController.loadArticle(false);
		}
	}

	@Override
	public View getTitlebarLayout() {
		return mTitlebarLayout;
	}

	@Override
	public void updateView(int type) {
		
		// From the video feed, every update type first reaches the article fragment's loading view,
		// before the switch below.
		if(enterType == ArticleDataController.FROM_VIDEO_FEED){
			Fragment fragment = mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
			Article mArticle = mArticleDataController.getArticle();
			if(fragment instanceof FragmentArticle){
				((FragmentArticle) fragment).updateLoadingView(type);
			}
			
			switch (type) {
			// Clears the tabs and the adapter's article, then rebuilds the strip empty. With no
			// article the oid is added to FeedCardCache.cardIds and the offline view is shown;
			// with an article, it is removed from the cache instead.
			case 3:
				mSlidingTabLayout.removeTabStripChildView();
				mArticlePagerAdapter.setArticle(null);
				mSlidingTabLayout.setViewPager(mArticleViewPager, "");
	
				//显示已下线
				if(mArticle == null){
					mLoadingView.showOffline();
					mTitlebarLayout.setBackgroundColor(Color.WHITE);
	
					FeedCardCache.cardIds.add(mArticleDataController.getOid());
				} else {
					//从缓存中删除文章
	           		mArticleDataController.deleteArticle(mArticle, mArticleDataController.getOid());
				}

				break;
			// Makes the title bar transparent and binds the article to the adapter and strip,
			// unless b_type is 1.
			case 0:

				mTitlebarLayout.setBackgroundColor(Color.TRANSPARENT);
				//加载html页面
				if(mArticle.getB_type() != 1){
					mArticlePagerAdapter.setArticle(mArticle);
					mSlidingTabLayout.setViewPager(mArticleViewPager, mArticle.getOid());
				}
				break;
			case 2:

				// Only acts when no article arrived: the error view if a network is connected, the
				// no-network view otherwise.
				if(mArticle == null){
					if(NetworkUtils.isAnyNetworkConnected(mContext.getApplicationContext())){
						mLoadingView.showError();
					}else{
						mLoadingView.showNoNet();
					}
				}

				break;
			default:
				break;
			}
		} else if(enterType == ArticleDataController.FROM_NORMAL_FEED){
			// Same offline handling as the video-feed case 3, but without rebuilding the tab strip
			// or recolouring the title bar.
			Article mArticle = mArticleDataController.getArticle();
			switch (type) {
			case 3:
				
				//显示已下线
				if(mArticle == null){
					mLoadingView.showOffline();
	
					FeedCardCache.cardIds.add(mArticleDataController.getOid());
				} else {
					//从缓存中删除文章
	           		mArticleDataController.deleteArticle(mArticle, mArticleDataController.getOid());
				}

				break;
			// Makes the strip visible, but only when the title is shown; notifyDataChanged
			// triggers this once the article fragment has data.
			case 4:
				if(isShowTitle){
					mSlidingTabLayout.setVisibility(View.VISIBLE);
				}

				break;
			case 5:
				showTab();
				break;
			// Hides the loading view and requests related articles before binding the article.
			// Results come back through notifyDataChanged with DATA_TYPE_ARTICLE_RELATIVE.
			case 0:
				mLoadingView.setVisibility(View.GONE);
				
				//加载相关文章
				mArticleDataController.loadRarticle();

				//加载html页面
				if(mArticle.getB_type() != 1){
					mArticlePagerAdapter.setArticle(mArticle);
					mSlidingTabLayout.setViewPager(mArticleViewPager, mArticle.getOid());
				}
				break;
			case 2:

				if(mArticle == null){
					if(NetworkUtils.isAnyNetworkConnected(mContext.getApplicationContext())){
						mLoadingView.showError();
					}else{
						mLoadingView.showNoNet();
					}
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * 是否是商定了检测的请求类型
	 * @param type 请求类型
	 */
	public static boolean shouldNotifyBottomBar(int type) {
		// Returns true for types 0, 2, 1 and 5; for example, DATA_TYPE_VIDEO_POSITION (4) gives
		// false.
		return type == DATA_TYPE_ARTICLE
				|| type == DATA_TYPE_LIKE
				|| type == DATA_TYPE_COLLECT
				|| type == DATA_TYPE_ARTICLE_MORE;
	}

	@Override
	public void trySettingH5Data() {
		// Both this method and tryLoadingImage forward to the article fragment at page 1.
		FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
		fragmentArticle.trySettingJSData();
	}

	@Override
	public void tryLoadingImage() {
		FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
		fragmentArticle.tryLoadingImage();
	}
	
	@Override
	public void notifyDataChanged(int type) {
		// The follow flag is cleared while logged out, before any case below reads the article.
		final Article article = mArticleDataController.getArticle();

		// reset follow status when not logged in
		if (!BaseConfig.isLoggedIn() && article != null && article.getAuthor_info() != null ) {
			article.getAuthor_info().setIsFollowed(false);
		}

		switch (type) {
		case DATA_TYPE_ARTICLE: {
			LogPrinter.logError("article_loading_speed", "(加载正文页）ArticleViewController.notifyDataChanged()_start: time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
			
			LogPrinter.logError("article_loading_speed", "(加载正文页）ArticleViewController.notifyDataChanged()_start: time1:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));

			// b_type 1 articles are bound here, not in updateView. Jumping to page 0 is posted to
			// the strip so it runs after the current pass, once the strip has been rebuilt.
			if(article.getB_type() == 1){
				mArticlePagerAdapter.setArticle(article);
				mSlidingTabLayout.setViewPager(mArticleViewPager, article.getOid());

				mSlidingTabLayout.post(new Runnable() {
					@Override
					public void run() {
						mArticleViewPager.setCurrentItem(0);
					}
				});
			}
			
			LogPrinter.logError("article_loading_speed", "(加载正文页）ArticleViewController.notifyDataChanged()_start: time2:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));

			// Fetched now and captured for the posted runnable, which sets the article on it in
			// every case.
			final FragmentBrowser fragmentBrowser = (FragmentBrowser) mArticlePagerAdapter.getFragment(mArticleViewPager, 0);

			LogPrinter.logError("article_loading_speed", "(加载正文页）ArticleViewController.notifyDataChanged()_start: time3:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));

			// Articles that only show the source skip the article fragment, as does the tab strip
			// refresh through updateView(4) and the bottom bar's updateView(4).
			mMainThreadHandler.post(new Runnable() {
				public void run() {
					// 只显示原文的不更新文章
					if(!article.isOnlyShowSourceArticle()){
						FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
	
						fragmentArticle.setArticle(article);
						updateView(4);
						mActivity.getBottomBarController().updateView(4);
					}
					
					fragmentBrowser.setArticle(article);

					if(!article.isShowSourceArticle()){  // 不直接显示原文时标记为网页模式
						isInBrowser = true;
					}
					// The loading view is hidden only after the fragments have received the
					// article.
					mLoadingView.hide();
				}
			});
			
			// Collect status is queried every time, while like status is queried only when logged
			// in.
			mInteractController.queryCollectStatus(article);
			if(BaseConfig.isLoggedIn()){
				mInteractController.queryLikeStatus(article);
			}
			
			LogPrinter.logError("article_loading_speed", "(加载正文页）ArticleViewController.notifyDataChanged()_end: time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
			break;
		}

		// Only the article fragment can position the video, so source-only views skip this.
		case DATA_TYPE_VIDEO_POSITION: {
			if(!article.isShowSourceArticle()){
				FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
				fragmentArticle.locationVideo();
			}
			break;
		}
		case DATA_TYPE_ARTICLE_MORE: {
			// Rebinds the adapter and strip with the extended article, then refreshes the article
			// fragment unless the source is shown directly.
			mArticlePagerAdapter.setArticle(article);
			mSlidingTabLayout.setViewPager(mArticleViewPager, article.getOid());
			
			if(!article.isShowSourceArticle()){
				FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
				fragmentArticle.refreshPage(article);
			}
			break;
		}
		case DATA_TYPE_ARTICLE_RELATIVE: {
			// 增加相关文章
			mMainThreadHandler.post(new Runnable() {
				public void run() {
					// 只显示原文的不更新文章
					if(!article.isShowSourceArticle()){
						FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
						fragmentArticle.loadRelativeArticle(article);
					}
				}
			});
			break;
		}

		case DATA_TYPE_ARTICLE_COMMENT: {
			
			// 增加评论区
			mMainThreadHandler.post(new Runnable() {
				public void run() {
					if(!article.isShowSourceArticle()){
						FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
						fragmentArticle.loadComments(article);
					}
				}
			});
			break;
		}

		// Has no effect here; the fragment does the removal through deleteComment.
		case DATA_TYPE_DELETE_COMMENT: {
			break;
		}
		// Unknown types are logged and otherwise ignored.
		default: {
			LogPrinter.logError(TAG, "Invalid type in notifyDataChanged:" + type);
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 258 and 260 are forwarded, to the article fragment; all others are
		// ignored here.
		if(requestCode == 258 ||
				requestCode == 260){
			FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
			fragmentArticle.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void likeView(int updatedPosition, int likeType, String articleOid) {
		// Both likeView and followProfile forward to the article fragment at page 1.
		FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
		fragmentArticle.likeView(updatedPosition, likeType, articleOid);
	}

	@Override
	public void followProfile(JSONObject result) {
		FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
		fragmentArticle.followProfile(result);
	}

	/**
	 * For b_type 0 or 2, page 1 is flash read and page 0 is browser. For b_type 1, there is never
	 * flash read and page 0 is browser. Any other b_type leaves both flags unchanged; for example,
	 * b_type 2 at position 3 clears both.
	 */
	public void checkFragmentState(int position){
		int b_type = mArticleDataController.getB_type();
		if((b_type == 0 || b_type == 2)){
			if(position == 1){
				isInFlashRead = true;
			} else {
				isInFlashRead = false;
			}
			if(position == 0){
				isInBrowser = true;
			} else {
				isInBrowser = false;
			}
		} else if(b_type == 1){
			isInFlashRead = false;
			if(position == 0){
				isInBrowser = true;
			} else {
				isInBrowser = false;
			}
		}
	}

	public void onSelectViewPagerItem(int index){
		// Orientation listening runs only while the article page is current. Leaving it cancels
		// listening only for b_type 0.
		if ( index == 1 && getCurrentFragment() instanceof FragmentArticle){
			((FragmentArticle)getCurrentFragment()).startListenerScreenOrientationChange();
		} else if(mArticleDataController.getB_type() == 0){
			Fragment currentFragment = mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
			if(currentFragment != null && currentFragment instanceof FragmentArticle){
				((FragmentArticle)currentFragment).cancelListenerScreenOrientationChange();
			}
		}

		checkFragmentState(index);

		// This section uses the article's own b_type, whereas checkFragmentState reads the
		// controller's.
		Article mArticle = mArticleDataController.getArticle();
		if(mArticle != null){
			VideoPlayManager.getInstance().stopVideo();
			int b_type = mArticle.getB_type();
			View bottombarView = mBottomBar.getView();
			if(( b_type == 0) || (b_type == 2)){
				// For b_type 0 or 2, pages 0 and 1 are content and anything higher is a tag page.
				// On a tag page the bottom bar hides, left scrolling is allowed, and an open stay
				// period is logged; entering at 10000 ms and leaving at 13500 ms logs
				// "duration:3.5".
				if(index > 1){

					if(bottombarView != null){
						bottombarView.setVisibility(View.GONE);
					}
					mArticleViewPager.setCouldScrollLeftPage(mActivity, true);

					if (enterPageTime != -1) {
						long leavePageTime = System.currentTimeMillis();
						float stayTimeSeconds = (leavePageTime - enterPageTime)/1000.0f;
						ObjectExtraUicodeAction extraUicodeAction = new ObjectExtraUicodeAction(mArticle.getOid(), "10000289",
								"duration:" + String.valueOf(stayTimeSeconds));
						ActionUtils.saveAction(extraUicodeAction);
						enterPageTime = -1;
					}
				} else {

					if(bottombarView != null){
						bottombarView.setVisibility(View.VISIBLE);
					}
					mArticleViewPager.setCouldScrollLeftPage(mActivity, false);

					// A stay period starts only if none is open, so moving between the two content
					// pages keeps the original start time.
					if (enterPageTime == -1) {
						enterPageTime = System.currentTimeMillis();
					}
				}
			} else if(b_type == 1){
				// For b_type 1 only page 0 is content, so any index above 0 counts as leaving it.
				if(index > 0){

					if(bottombarView != null){
						bottombarView.setVisibility(View.GONE);
					}
					mArticleViewPager.setCouldScrollLeftPage(mActivity, true);

					if (enterPageTime != -1) {
						long leavePageTime = System.currentTimeMillis();
						float stayTimeSeconds = (leavePageTime - enterPageTime)/1000.0f;
						ObjectExtraUicodeAction extraUicodeAction = new ObjectExtraUicodeAction(mArticle.getOid(), "10000289",
								"duration:" + String.valueOf(stayTimeSeconds));
						ActionUtils.saveAction(extraUicodeAction);
						enterPageTime = -1;
					}
				} else {
					if(bottombarView != null){
						bottombarView.setVisibility(View.VISIBLE);
					}
					mArticleViewPager.setCouldScrollLeftPage(mActivity, false);

					if (enterPageTime == -1) {
						enterPageTime = System.currentTimeMillis();
					}
				}
			}
			
			FragmentBrowser fragmentBrowser = (FragmentBrowser) mArticlePagerAdapter.getFragment(mArticleViewPager, 0);
			// The browser page is refreshed and resumed when selected and paused otherwise.
			if (index == 0) {
				fragmentBrowser.updatePage();
				fragmentBrowser.resumePage();
				fragmentBrowser.refreshTitle();
			} else {
				fragmentBrowser.pausePage();

				// Indexes the tab list by pager position, so the tabs must line up one to one with
				// the pages.
				EssayTab essayTab = mArticlePagerAdapter.getEssayTabs().get(index);
				if(essayTab.isTag()){
					TagStreamAction tagStreamAction = new TagStreamAction(mArticle.getOid());
					// A pager-tab click takes priority over a content-tag click; each flag is
					// cleared once it is used, and with neither set the visit counts as a slide.
					if (isPagerTabClick) {
						tagStreamAction.setWayClick();
						isPagerTabClick = false;
					} else if(isContentTagClick ){
						tagStreamAction.setWayTextClick();
						isContentTagClick = false;
					} else {
						tagStreamAction.setWaySlide();
					}
					
					ActionUtils.saveAction(tagStreamAction);
				}
				
				// Restores the tab bar and hides the browser controls, but unlike showTab it
				// leaves the bottom bar alone.
				showTabStrip();
			}
		}
	}
	
	private Fragment getCurrentFragment() {
		// Returns null before init has created the adapter.
		return mArticlePagerAdapter != null ? mArticlePagerAdapter.getFragment(mArticleViewPager, mCurrentPosition) : null;
	} 

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// no article loaded
			if(mArticleDataController.getArticle() == null) {
				return true;
			}

			// 标题栏上方的滑动不处理
			int[] parentLoc = new int[2];
			mTitlebarLayout.getLocationOnScreen(parentLoc);
			// The fling is ignored when both points lie above the title bar's top edge on screen.
			if (e1.getY() <= parentLoc[1] && e2.getY() <= parentLoc[1]) {
				return true;
			}

			// The fling is also ignored when either point falls within the status bar plus the
			// 44dp title band.
			if (e1.getY() < (DisplayUtils.getStatusBarHeight(mContext) + DisplayUtils.dpToPx(44))
					|| e2.getY() < (DisplayUtils.getStatusBarHeight(mContext) + DisplayUtils.dpToPx(44))) {
				return true;
			}

			if (!mArticleDataController.getArticle().isShowSourceArticle()) {
			   FragmentArticle fragmentArticle = (FragmentArticle)mArticlePagerAdapter.getFragment(mArticleViewPager, 1);
			   // 视频控制条区域不作处理
			   if(null != fragmentArticle && fragmentArticle.isTouchMediaController(e1) && fragmentArticle.isTouchMediaController(e2)) {
				   return true;
			   }
			}

			boolean isFlingSlip = false;
			// A rightward move over 120dp, speed above 200 px/s and vertical drift under 100 px
			// qualify. At density 3, a 400 px drag with 50 px drift at 800 px/s passes, since
			// 120dp is 360 px.
			if (e2.getX() - e1.getX() > DisplayUtils.dpToPx(FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(e2.getY() - e1.getY()) < 100 ) {
				isFlingSlip = true;
			} else {
				isFlingSlip = false;
			}
			
			if(isFlingSlip){
				ActionUtils.saveAction(new ObjectExtraAction(mArticleDataController.getArticle().getOid(), "10000289", "type:rightslide"));

			    int index = mArticleViewPager.getCurrentItem();

			    int b_type = mArticleDataController.getB_type();
			    // The exit happens only from content pages (0 or 1 for b_type 0 or 2, page 0 for
			    // b_type 1); a qualifying fling on a tag page is logged and consumed without
			    // exiting.
			    if((b_type == 0) || (b_type == 2)){
			    	if(1 == index || 0 == index){
				    	exitEssayActivity(false);
				    }
			    } else if(b_type == 1){
			    	if(0 == index){
			    		exitEssayActivity(false);
			    	}
			    }

				return true;
			}

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Always consumes the tap, wherever it lands.
			int[] parentLoc = new int[2];
			mTitlebarLayout.getLocationOnScreen(parentLoc);
			if (e.getY() <= parentLoc[1]) {
			}
			return true;
		}

	}

	/**
	 * With finishAll false, only the single-activity case opens another screen. The host is
	 * finished with animation on every path.
	 */
	private void exitEssayActivity(boolean finishAll){

		int fromType = mArticleDataController.getFromType();
		if (ActivityUtils.hasSingleActivityOnTop()) {
			Intent homeIntent = new Intent();
			// NEW_TASK is needed because these intents are started from the application context
			// rather than an activity.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			String channel = mArticleDataController.getChannel();
			if(!TextUtils.equals(channel, "schema")){
				homeIntent.putExtra("push_to_feed_cate", channel);
			}

			// A non-empty channel other than "schema" that is missing from the subscribed list
			// opens TagFeedActivity; every other case returns to MainTabActivity with the article
			// oid.
			if (getViewPagerItemFromCateId(channel) == -1 && !TextUtils.isEmpty(channel) && !TextUtils.equals(channel, "schema")) {
				List<Cate> cates = CateCacheManager.getInstance().getCates();
				Cate _cate = null;
				// The loop does not break, so the last cate with a matching id wins; with no match
				// only the raw channel id is sent.
				for (Cate cate: cates) {
					if (TextUtils.equals(cate.id, channel)) {
						_cate = cate;
					}
				}

				homeIntent.setClass(thisContext, TagFeedActivity.class);
				homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
				if (_cate != null) {
					homeIntent.putExtra("cateId", _cate.id);
					homeIntent.putExtra("name", _cate.name);
				} else {
					homeIntent.putExtra("cateId", channel);
				}
				homeIntent.putExtra("schema_channel", true);
				HeadlineApplication.getInstance().startActivity(homeIntent);
			} else {
				homeIntent.setClass(thisContext, MainTabActivity.class);
				homeIntent.putExtra("oid", mArticleDataController.getOid());
				HeadlineApplication.getInstance().startActivity(homeIntent);
			}

		} else if (finishAll && fromType != 1 && fromType != 9
				 && fromType != 14 && fromType != 15
				 && fromType != 16) {
			Intent intent = new SessionIntent("");
			intent.setClass(thisContext, MainTabActivity.class);
			intent.putExtra("return_maintab", true);
			thisContext.startActivity(intent);
		}

		mActivity.finishWithAnimation();
	}

	/**
	 * Returns the first matching index among the subscribed cates, or -1 when the list is null or
	 * has no match; for example, ids [a, b, c] with "b" gives 1.
	 */
	private int getViewPagerItemFromCateId(String cateId) {
		List<Cate> cates = CateCacheManager.getInstance().getSubscribedCates();
		int res = -1;
		if (cates != null) {
			for (int i = 0; i < cates.size(); ++i) {
				if (TextUtils.equals(cateId, cates.get(i).id)) {
					res = i;
					break;
				}
			}
		}
		return res;
	}
	
	/**
	 * The reverse of fadeTab: restores the tab strip (if titles are shown), hides the browser
	 * controls and shows the bottom bar.
	 */
	private void showTab(){

		if(isShowTitle){
			mSlidingTabLayout.setVisibility(View.VISIBLE);
		}

		mTvBack.setVisibility(View.GONE);
		mTvShutdown.setVisibility(View.GONE);

		mUrlTagTv.setVisibility(View.GONE);

		mBottomBar.show();
	}

	private void showTabStrip() {

		if(isShowTitle){
			mSlidingTabLayout.setVisibility(View.VISIBLE);
		}
		mTvBack.setVisibility(View.GONE);
		mTvShutdown.setVisibility(View.GONE);
		mUrlTagTv.setVisibility(View.GONE);
	}

	@Override
	public void fadeTab(String currentUrl, boolean canGoBack) {
		mSlidingTabLayout.setVisibility(View.GONE);
		mTvBack.setVisibility(View.VISIBLE);
		if(canGoBack) {
			mTvShutdown.setVisibility(View.VISIBLE);
		}

		mUrlTagTv.setVisibility(View.VISIBLE);
		mUrlTagTv.setTag(currentUrl);
		mUrlTagTv.setText(SdkRequestUtils.getDomain(currentUrl));

		mBottomBar.gone();
	}


	@Override
	public void backPress() {
		if(mArticleDataController.getArticle() == null) {
			exitEssayActivity(false);
		} else {
			int index = mArticleViewPager.getCurrentItem();
			if(index == 0){
				FragmentBrowser fragment = (FragmentBrowser) mArticlePagerAdapter.getFragment(mArticleViewPager, 0);
				fragment.backPress();
			}else {
				exitEssayActivity(false);
			}
		}
	}

	/**
	 * Created when the object is built, so it is ready by the time init attaches it to the strip.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			onSelectViewPagerItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Moves the bottom bar left as the pages slide. For b_type 0 or 2 this happens from
			// position 1 onward, and for b_type 1 at every position; for example, an offset of 300
			// px sets X to -300.
			mCurrentPosition = position;
			Article mArticle = mArticleDataController.getArticle();
			if(mArticle != null){
				int b_type = mArticle.getB_type();
				View bottombarView = mBottomBar.getView();
				if(bottombarView != null){
					if(( b_type == 2) || (b_type == 0)){
						if(position >= 1){
							bottombarView.setX(0 - positionOffsetPixels);
							bottombarView.invalidate();
						} else {
							bottombarView.setX(0);
							bottombarView.invalidate();
						}
					} else if(b_type == 1){
						if(position >= 0){
							bottombarView.setX(0 - positionOffsetPixels);
							bottombarView.invalidate();
						} else {
							bottombarView.setX(0);
							bottombarView.invalidate();
						}
					}
				}
				
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			LogPrinter.logError("####","state is "+state);
			Fragment fragment = getCurrentFragment();
			// The fragment is looked up by mCurrentPosition, which onPageSelected and
			// onPageScrolled keep updated.
			if(state == ViewPager.SCROLL_STATE_IDLE && fragment instanceof TagFeedFragment){
				((TagFeedFragment)fragment).getState();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The back icon and the browser back text share onBackClick. Shutdown is the only call to
		// exitEssayActivity with finishAll set to true.
		switch (v.getId()) {
		case R.id.detail_back_iv:
		case R.id.tvBack:
			onBackClick();
			break;
		case R.id.tvShutdown:
			exitEssayActivity(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackClick() {
		int index = mArticleViewPager.getCurrentItem();
		if(index == 0){
			FragmentBrowser fragment = (FragmentBrowser) mArticlePagerAdapter.getFragment(mArticleViewPager, 0);
			fragment.backPress();
		} else {
			ActionUtils.saveAction(new ObjectExtraAction(mArticleDataController.getOid(), "10000289", "type:button"));
			exitEssayActivity(false);
		}
	}

	public BaseActivity getContext() {
	    // The cast assumes the host's activity context is a BaseActivity.
	    return (BaseActivity) thisContext;
	}

	@Override
	public void showCommentView() {
		mCommentViewForArticle.setVisibility(View.VISIBLE);
	}

	@Override
	public void clearCommentViewStatus() {
		mCommentViewForArticle.resetState();
	}

	@Override
	public void setInputMethodVisibility(boolean isVisible) {
		mCommentViewForArticle.setSoftInputVisible(isVisible);
	}

	@Override
	public void setCommentData(CommentData data) {
		mCommentViewForArticle.setCommentData(data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		LogPrinter.logError("article_loading_speed", "onWindowFocusChanged: start_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));

		int fromType = mArticleDataController.getFromType();
		// Expands only when the window gains focus, on the normal feed, and for the fromType
		// values whose article view init left for the animation to reveal.
		if((-1 == fromType 
				|| 10 == fromType || 11 == fromType
				|| 14 == fromType) 
				&& hasFocus && mPreEnterAnimView != null && enterType == ArticleDataController.FROM_NORMAL_FEED ){
			// anim for view expand
			mPreEnterAnimView.expand();

			LogPrinter.logError("article_loading_speed", "onWindowFocusChanged: mPreEnterAnimView.expand()_start_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
		}
	}

	@Override
	public void feedback() {
		Article mArticle = mArticleDataController.getArticle();
		// Sends the current article's oid and mid; the activity context must be an Activity for
		// the cast.
		ActivityUtils.submitArticleFeedback(mArticle.getOid(), mArticle.getMid(), (Activity)thisContext, "10000289");
	}

	@Override
	public void onStop(){
		Article mArticle = mArticleDataController.getArticle();
		if (mArticle != null) {
			// Logs the open stay period but keeps enterPageTime, so a later report still measures
			// from the same start.
			if (enterPageTime != -1) {
				long leavePageTime = System.currentTimeMillis();
				float stayTimeSeconds = (leavePageTime - enterPageTime)/1000.0f;
				ObjectExtraUicodeAction extraUicodeAction = new ObjectExtraUicodeAction(mArticle.getOid(), "10000289",
						"duration:" + String.valueOf(stayTimeSeconds));
				ActionUtils.saveAction(extraUicodeAction);
			}
		}
	}

	/**
	 * 滑动事件处理
	 *
	 * @param event MotionEvent
	 */
	@Override
	public void dispatchTouchEvent(MotionEvent event) {

		// Turns video swiping off while a rightward drag is inside the video area of the current
		// article page, and back on in every other case. Both MOVE and CANCEL are checked.
		final float x = event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			if((x - downX) > 0 && mArticlePagerAdapter.getPrimaryItem() instanceof FragmentArticle){
				FrameLayout frameLayout = ((FragmentArticle)mArticlePagerAdapter.getPrimaryItem()).getmFlVideo();
				int childCount = frameLayout != null ? frameLayout.getChildCount() : 0;
				int videoHeight = 0;
				// Uses the height of the first FlVideoParentView in the fragment's video frame;
				// with no frame or no such child the height stays 0.
				for (int i = 0; i < childCount; i++) {
					if (frameLayout.getChildAt(i) instanceof FlVideoParentView) {
						videoHeight = ((FlVideoParentView)frameLayout.getChildAt(i)).getHeight();
						break;
					}
				}

				int statusBarH = DisplayUtils.getStatusBarHeight(mContext);
				int titleBarH = DisplayUtils.dpToPx(44);

				// With a 75 px status bar, a 132 px title bar (44dp at density 3) and a 607 px
				// video, touches with y below 814 keep swiping off. The host must be a
				// SwipeActivity for these casts.
				if (event.getY() < statusBarH + titleBarH +  videoHeight) {
					LogPrinter.logError(TAG, "move 事件区域在视频区域内");
					((SwipeActivity) mActivity).setSwipeVideoEnabled(false);
				} else {
					((SwipeActivity) mActivity).setSwipeVideoEnabled(true);
				}
			}else{
				((SwipeActivity) mActivity).setSwipeVideoEnabled(true);
			}
			break;
		default:
			break;
		}
	}
}
