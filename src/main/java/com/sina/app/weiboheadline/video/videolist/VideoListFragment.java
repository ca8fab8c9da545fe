/*
 * Shows a vertical list of video cards that starts with the single card passed in the arguments,
 * then fetches related videos once and keeps track of which card is current. onAttach reads the
 * arguments. onViewCreated puts the seed card into the feed list and retries playback on the
 * handler until that card is laid out. It then triggers one load-more, which reaches onRequest
 * with the parameters from getLoadMoreParams. Scroll callbacks move playPosition, dim or brighten
 * cards and the title bar, and the next button scrolls the following card under the title bar
 * through setState. Requests share one tag, so resetParams and onDestroy can cancel them.
 */
package com.sina.app.weiboheadline.video.videolist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.event.ObserverHolder;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.request.RelatedVideosRequest;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.view.CardArticleVideoListView;
import com.sina.app.weiboheadline.view.CommonDialog;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListPageCardInfo;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.PageStyle;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoListFragment extends BaseListFragment implements AutoPlayUtils.PlaybackStateListener, FeedListBase.RequestParamProvider, FeedListBase.FeedRefreshCallback {

    /**
     * Screen metrics are static and final, so they are read once when the class loads and shared
     * by every instance; later display changes are not picked up.
     */
    private static final int screenHeight = DisplayUtils.getScreenHeight(AppGlobals.getContext());
    private static final int statusBarHeight = DisplayUtils.getStatusBarHeight(AppGlobals.getAppContext());
    private static final int titleBarHeight = DisplayUtils.dpToPx(44f);
    /**
     * Despite its name, this holds the navigation bar height; onScroll2 adds it back when sizing
     * the footer.
     */
    private static final int windowHeight = DisplayUtils.getNavigationBarHeight(AppGlobals.getAppContext()); // 底部栏高度

    public static float hiddenAlpha = 0.1f;
    public static float dimmedAlpha = 0.3f;
    public static float partialAlpha = 0.3f;
    public static float opaqueAlpha = 1f;

    private FeedListPageCardInfo feedList;
    private ImageView nextVideoButton;
    private GeneralTitleView titleBar;
    private CommonLoadMoreView loadMoreView2;
    /**
     * Set in onPause and never cleared, so every resume after the first pause re-runs
     * autoPlayVisibleVideo.
     */
    private boolean isPaused2;
    private boolean fromMainTab;
    private String feedCateId;
    private String objectId;
    /**
     * Set by the first scroll-state change; the delayed dimming task in loadFirstPage does nothing
     * once it is true.
     */
    private boolean hasScrolled = false;
    private boolean isScrolling = false;
    /**
     * Distance already scrolled by the setState animation, so each frame scrolls only the
     * difference.
     */
    private int scrollOffset;
    private PageCardInfo pageCardInfo;
    private VideoListAdapter feedAdapter;

    /**
     * Adapter position, not counting headers, of the current card; -1 until playVideoAtPosition
     * succeeds or autoPlayVisibleVideo selects a card.
     */
    private int playPosition = -1;
    private Context context = AppGlobals.getAppContext();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, before the view is created, so fromMainTab and feedCateId are
        // already set when initViews builds the adapter.
        refresh();
    }

    private void refresh() {
        // getArguments must not be null; object_id defaults to an empty string, feed_cate_id to
        // null, and pagecardinfo becomes the only card shown before more load.
        Bundle bundle = getArguments();
        objectId = bundle.getString("object_id", "");
        pageCardInfo = (PageCardInfo) bundle.getSerializable("pagecardinfo");
        fromMainTab = bundle.getBoolean("from_maintab", false);
        feedCateId = bundle.getString("feed_cate_id");
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFirstPage();
    }

    @Override
    public CommonLoadMoreView getLoadMoreView() {
        // Restyles the base footer; initViews calls this once and keeps the result in
        // loadMoreView2.
        CommonLoadMoreView loadMoreView = super.getLoadMoreView();
        loadMoreView.setLoadMoreText(R.string.video_no_net);
        loadMoreView.setNoDataText(R.string.video_no_data);
        loadMoreView.setTextColor(getResources().getColor(R.color.text_color_video_list_load_more));
        // Starts almost transparent; onVisibilityChanged later switches it between dimmed and
        // opaque.
        loadMoreView.setAlpha(hiddenAlpha);
        return loadMoreView;
    }

    private void initViews(View view) {

        feedList = (FeedListPageCardInfo) view.findViewById(R.id.feed_video_list);

        SwipeListView swipeListView = feedList.getListView();
        feedAdapter = new VideoListAdapter(this, fromMainTab, feedCateId, swipeListView);
        feedAdapter.setHasStableIds(true);

        loadMoreView2 = getLoadMoreView();

        // Pull-to-load is off while load-more is on; this fragment supplies request parameters,
        // performs the requests in onRequest and receives scroll events for auto-play.
        feedList.setAdapter(feedAdapter)
                .setLoadMoreView(loadMoreView2)
                .setCanLoadMore(true)
                .setCanPullToLoad(false)
                .setPageStyle(PageStyle.VideoListFragment)
                .setRequestParamProvider(this)
                .setRefreshCallback(this)
                .setAutoPlayOnScrollListener(this);
        // 标题栏
        View headerSpaceView = new View(context);
        // A black spacer as tall as the title bar plus the status bar keeps the first card below
        // the overlaid title bar; the same height is reused for the title bar itself.
        int height = titleBarHeight + statusBarHeight;
        headerSpaceView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        headerSpaceView.setBackgroundColor(Color.BLACK);
        feedList.setHeader(headerSpaceView);

        nextVideoButton = (ImageView) view.findViewById(R.id.iv_next_video);
        nextVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int playPosition = VideoListFragment.this.playPosition;
                // Asks setState for the card after the current one, e.g. playPosition 0 scrolls to
                // card 1.
                setState(playPosition + 1);
            }
        });

        // The next button starts hidden and is shown later only through setProgress.
        setProgress(View.GONE);

        // 视频流标题栏
        titleBar = (GeneralTitleView) view.findViewById(R.id.video_list_title_bar);
        titleBar.setBackBtnImageResource(GeneralTitleView.whiteBackResId);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        params.height = height;
        titleBar.setLayoutParams(params);
        // Top padding equal to the status bar height pushes the title contents below the status
        // bar while the bar's background extends under it.
        titleBar.setPadding(0, statusBarHeight, 0, 0);
        titleBar.setTitleTextVisibility(View.INVISIBLE);
    }

    private void loadFirstPage() {
        ArrayList<PageCardInfo> cards = new ArrayList<>();
        cards.add(pageCardInfo);
        // The seed card is delivered as a start-load result, so it appears at once without a
        // network request.
        feedList.onDataLoaded(FeedListBase.RequestType.TYPE_START_LOAD, cards);
        // List children exist only after layout; playVideoAtPosition returns false until a card
        // with position 0 is attached, so the runnable re-posts itself on each handler turn until
        // it succeeds.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean successful = playVideoAtPosition(0);
                if (!successful) {
                    handler.post(this);
                } else {
                    // Three seconds after playback starts, onVisibilityChanged(true) dims the bars
                    // unless the user has scrolled in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!hasScrolled)
                                onVisibilityChanged(true);
                        }
                    }, 3000);
                }
            }
        });
        // One load-more fetches the related videos, then load-more is switched off so scrolling
        // does not fire it again; only an empty or failed response switches it back on.
        feedList.loadMore();
        feedList.setCanLoadMore(false);
        loadMoreView2.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first onResume is skipped because loadFirstPage handles the initial playback.
        if (isPaused2) {
            autoPlayVisibleVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused2 = true;
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // The first page comes from the arguments in loadFirstPage, so no start-load parameters
        // are supplied.
        return null;
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        return null;
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        HashMap<String, String> map = new HashMap<>();
        // Related videos are requested by the seed card's object id.
        map.put("object_id", objectId);
        return map;
    }

    @Override
    public void onRequest(FeedListBase.RequestType type, HashMap<String, String> params) {
        // Both listeners capture the request type, so the result is handed back to feedList under
        // the same type.
        HttpSuccessListener<JSONObject> successListener = createSuccessListener(type);
        HttpErrorListener errorListener = createErrorListener(type);
        new RelatedVideosRequest(params).enqueue(getRequestTag(), successListener, errorListener);
    }

    private String getRequestTag() {
        // Combines the object id with this instance's hash code, so two fragments on the same
        // object normally get different tags; resetParams and onDestroy cancel by this tag.
        return objectId + hashCode();
    }

    private HttpErrorListener createErrorListener(final FeedListBase.RequestType type) {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                // A response can arrive after the fragment has detached; views are then left
                // untouched.
                if (getActivity() == null) {
                    return;
                }
                // On failure the list refreshes without new data, the footer shows the
                // network-error text, and load-more is re-enabled so the user can retry.
                feedList.refreshData(type);
                loadMoreView2.show();
                loadMoreView2.setNetErrorMode();
                feedList.setCanLoadMore(true);
            }
        };
    }

    private void showOfflineDialog() {
        // Pauses playback and adds objectId to the shared FeedCardCache.cardIds. The dialog cannot
        // be cancelled, so confirm is the only way out; it closes the player for the activity and
        // finishes it.
        VideoPlayManager.getInstance().pauseVideo();
        FeedCardCache.cardIds.add(objectId);
        View view = View.inflate(thisContext, R.layout.dialog_video_article_offline, null);
        final CommonDialog dialog = CommonDialog.create(thisContext, view);
        View btnConfirm = view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    VideoPlayManager.getInstance().closeByActivity(activity);
                    activity.finish();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private HttpSuccessListener<JSONObject> createSuccessListener(final FeedListBase.RequestType type) {
        HttpSuccessListener<JSONObject> successListener = new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject response) {
                // A response with error_code 20003 shows the offline dialog and adds nothing to
                // the list.
                if (response.optInt("error_code") == 20003) {
                    showOfflineDialog();
                    return;
                }
                // Only cards of the video-list type are kept; the empty string and 14 are passed
                // through unchanged.
                HeadlineData data = JsonParser.parseHeadlineDataFiltered(response, "", 14, AceModel.CARD_VIDEO_LIST);
                // A null or empty result is handled like a network error; otherwise the cards are
                // appended, load-more is disabled and the footer shows the no-data text.
                if (data == null || data.data == null || data.data.size() <= 0) {
                    feedList.refreshData(type);
                    feedList.setCanLoadMore(true);
                    loadMoreView2.show();
                    loadMoreView2.setNetErrorMode();
                } else {
                    feedList.onDataLoaded(type, data.data);
                    feedList.setCanLoadMore(false);
                    loadMoreView2.show();
                    loadMoreView2.setNoDataMode();
                }
            }
        };

        return successListener;
    }

    @Override
    public void resetParams() {
        // Cancels any related-video request still pending under this fragment's tag.
        HttpRequest.cancelPendingRequests(getRequestTag());
    }

    @Override
    public ObserverHolder getRefreshInfo() {
        return null;
    }

    @Override
    public void onDragStarted() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending runnable, including the self-reposting playback retry from
        // loadFirstPage, which would otherwise keep running after the view is gone.
        handler.removeCallbacksAndMessages(null);
        HttpRequest.cancelPendingRequests(getRequestTag());
    }

    @Override
    public void setState(int position) {
        // position is an adapter index and the header count is added to it, e.g. one header and
        // position 2 give list position 3. If that row is attached, it is animated up to just
        // under the title bar; otherwise the list jumps there with the same offset.
        if (position <= feedAdapter.getSize()) {

            int actualPosition = position + feedList.getListView().getHeaderViewsCount();
            int firstVisiblePosition = feedList.getListView().getFirstVisiblePosition();
            View targetItem = null;
            for (int i = 0; i < feedList.getListView().getChildCount(); i++) {

                if (firstVisiblePosition + i == actualPosition) {
                    targetItem = feedList.getListView().getChildAt(i);
                    break;
                }
            }

            if (targetItem != null) {
                scrollOffset = 0;
                // Animates from 0 to the row's top minus the bars, e.g. a top of 900 with bars
                // totalling 200 scrolls 700 px.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetItem.getTop() - titleBarHeight - statusBarHeight);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int newY = (Integer) animation.getAnimatedValue();
                        // scrollBy is relative, so each frame scrolls the new value minus what has
                        // already been applied: values 100 then 250 scroll 100 then 150.
                        int smoothScrollByY = newY - scrollOffset;
                        feedList.getListView().scrollBy(0, smoothScrollByY);
                        scrollOffset += smoothScrollByY;
                    }
                });

                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        feedList.getListView().smoothScrollBy(0, -1);
                    }
                });

                valueAnimator.start();
                return;
            } else {
                feedList.getListView().scrollToPositionWithOffset(actualPosition, titleBarHeight + statusBarHeight, 500);
            }
        }
    }

    /**
     * Scans the attached children and starts normal playback on the CardArticleVideoListView whose
     * position matches, recording it in playPosition. It returns false when the list is empty or
     * the card is not attached, and loadFirstPage relies on that to retry.
     */
    private boolean playVideoAtPosition(int position) {
        LogPrinter.logVerbose("CardArticleVideoListView", "playVideoAtPosition() playPosition = " + position);
        boolean result = false;
        SwipeListView listView = feedList.getListView();
        if (listView.getChildCount() == 0) {
            return result;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (!(view instanceof CardArticleVideoListView)) {
                continue;
            }
            if (((CardArticleVideoListView) view).getPosition() == position) {
                ((CardArticleVideoListView) view).performPlayVideo(VideoPlayManager.PlayType.NORMAL);
                LogPrinter.logError("video_auto_fragment_video_list","play video in playVideoAtPosition()");
                this.playPosition = position;
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public int getState() {
        // Returns -1 until some card has been selected or played.
        return playPosition;
    }

    @Override
    public void setProgress(int visibility) {
        // Shows the button only when more than one card exists and the current one is not the
        // last, e.g. with 3 cards and playPosition 2 it stays hidden. Hiding always applies.
        if (visibility == View.VISIBLE) {
            SwipeListView listView = feedList.getListView();
            int itemCount = listView.getAdapter().getSize() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
            if (itemCount > 1 && playPosition != itemCount - 1) {
                nextVideoButton.setVisibility(visibility);
            }
        } else {
            nextVideoButton.setVisibility(visibility);
        }
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected int getListTopOffset() {
        // Only the status bar is reported as the top offset, not the title bar.
        return statusBarHeight;
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        return feedList.getListView();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        // true dims the title bar and footer and hides the title text; false restores full opacity
        // and shows the title text only past the first card.
        if (hidden) {
            titleBar.setAlpha(dimmedAlpha);
            titleBar.setTitleTextVisibility(View.INVISIBLE);
            loadMoreView2.setAlpha(dimmedAlpha);
        } else {
            titleBar.setAlpha(opaqueAlpha);
            if (playPosition > 0) {
                titleBar.setTitleTextVisibility(View.VISIBLE);
            }
            loadMoreView2.setAlpha(opaqueAlpha);
        }
    }

    @Override
    public void onScrollStateChanged2(SwipeListView view, int scrollState) {
        LogPrinter.logError("video_auto_fragment_video_list","onScrollStateChanged() scrollState:"+scrollState);
        LogPrinter.logError("VideoListFragment", "onScrollStateChanged() scrollState = " + scrollState);
        // Any state change, idle included, counts as scrolling and stops the delayed dimming from
        // loadFirstPage.
        hasScrolled = true;
        // On touch or fling, the current card's swipe is disabled and dark mode is scheduled, the
        // bars are restored, and isScrolling lets onScroll2 pick cards. On idle, the current card
        // plays if auto-play is enabled.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            updateVideoPlayState(false, false);

            // Toggle views visibility.
            onVisibilityChanged(false);
            updateVideoPlayState(true, true);

            isScrolling = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (AutoPlayUtils.isAutoPlayEnabled()) {
                playVideoAtPosition(playPosition);
            }

            isScrolling = false;
        }
    }

    /**
     * Acts only on the attached card whose position equals playPosition, then returns. playing
     * false disables swipe; playing true schedules dark mode when enableSwipeBack is set and
     * enables swipe otherwise. It does nothing before initViews or when that card is off screen.
     */
    private void updateVideoPlayState(boolean playing, boolean enableSwipeBack) {
        if (feedList == null) {
            return;
        }
        SwipeListView listView = feedList.getListView();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (!(view instanceof CardArticleVideoListView)) {
                continue;
            }
            if (((CardArticleVideoListView) view).getPosition() != playPosition) {
                continue;
            }
            if (!playing) {
                ((CardArticleVideoListView) view).setSwipeEnabled(false);
            } else {
                if (enableSwipeBack) {
                    ((CardArticleVideoListView) view).scheduleDarkMode();
                } else {
                    ((CardArticleVideoListView) view).setSwipeEnabled(true);
                }
            }
            return;
        }
    }

    @Override
    public void onScroll2(SwipeListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
        LogPrinter.logError("VideoListFragment", "onScroll()");
        // While the user scrolls, a new card is selected as soon as it crosses the on-screen
        // threshold.
        if (isScrolling) {
            autoPlayVisibleVideo();
        }

        if (isScrolling) {
            onVisibilityChanged(false);
        }

        // Once the last row is visible, the footer is sized to fill the screen below the row above
        // it, so the last card can scroll up under the title bar. For example, 1920 + 144 − 132 −
        // 72 − 600 gives 1260 px. visibleItemCount − 2 picks the row just before the last visible
        // child.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // 计算地步按钮高度
            ViewGroup.LayoutParams layoutParams = loadMoreView2.getLayoutParams();
            View lastChildView = view.getChildAt(visibleItemCount - 2);
            layoutParams.height = screenHeight + windowHeight - titleBarHeight
                    - statusBarHeight - lastChildView.getHeight();
            loadMoreView2.setLayoutParams(layoutParams);
        }
    }

    /**
     * Walks the attached cards in screen order. The first card whose container centre lies below
     * the status bar and above the screen bottom is brightened and becomes playPosition, and the
     * others are dimmed. Playback itself is started on idle in onScrollStateChanged2.
     */
    private void autoPlayVisibleVideo() {
        LogPrinter.logError("VideoListFragment", "changeBrightness()");
        int maxPos = -1;
        if (feedList == null || getActivity() == null) {
            return;
        }
        SwipeListView listView = feedList.getListView();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (!(view instanceof AutoPlayUtils.AutoPlayDecider)) {
                continue;
            }
            if (!(view instanceof CardArticleVideoListView)) {
                continue;
            }
            final ViewGroup container = ((AutoPlayUtils.AutoPlayVideoView) view).getAutoPlayContainer();
            int[] location = new int[2];
            // Screen coordinates are used; with a 72 px status bar, a 400 px container and a 1920
            // px screen, a card qualifies when its top is above −128 and below 1720.
            container.getLocationOnScreen(location);
            // Add padding for actionBar.
            if (location[1] > (statusBarHeight - container.getMeasuredHeight() / 2)
                    && (location[1] + container.getMeasuredHeight() / 2) < (screenHeight + 0)) {
                // Selected view.
                if (maxPos == -1) {
                    int playPosition = ((CardArticleVideoListView) view).getPosition();
                    ((AutoPlayUtils.AutoPlayDecider) view).updateDarkMode(false, true);
                    // The title visibility follows the selected card's position.
                    if (playPosition > 0) {
                        titleBar.setTitleTextVisibility(View.VISIBLE);
                    } else {
                        titleBar.setTitleTextVisibility(View.INVISIBLE);
                    }
                    LogPrinter.logError("video_auto_fragment_video_list","changeBrightness() mPlayPosition:"+this.playPosition);
                    // When the selection has not changed, the loop stops here, so later cards keep
                    // their current dim state.
                    if (this.playPosition == playPosition) {
                        break;
                    }
                    this.playPosition = playPosition;
                    maxPos = i;
                } else {
                    ((AutoPlayUtils.AutoPlayDecider) view).updateDarkMode(true, true);
                    LogPrinter.logError("video_auto_fragment_video_list","changeBrightness() 满足但是已经有了 Positon:"+i);
                }
            } else {
                ((AutoPlayUtils.AutoPlayDecider) view).updateDarkMode(true, true);
                LogPrinter.logError("video_auto_fragment_video_list","changeBrightness() 不满足 Positon:"+i);
            }
        }
    }
}
