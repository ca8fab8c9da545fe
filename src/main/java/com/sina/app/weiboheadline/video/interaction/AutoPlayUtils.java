/*
 * Picks which card in a scrolling list should auto-play a video or GIF. forceAutoPlay checks the
 * user's auto-play mode and the network. tryAutoPlayVideoOrGif then asks isAutoPlayVideoChanged
 * whether the playing item has left the visible rows or the player container has left the screen
 * band, and on a change or a forced call walks the rows in order until one provider starts. The
 * static currentAutoPlayKey and currentAutoPlayRef are set when a video auto-starts;
 * checkAndClearCurrentVideoView stops the player and drops the reference. The position and count
 * arguments are used as pixel margins, top and bottom, in the range checks.
 */
package com.sina.app.weiboheadline.video.interaction;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.app.weiboheadline.dao.prefs.PrefsSetting;
import com.sina.app.weiboheadline.imageloader.GifAutoPlayer.GifPlayHost;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.autoplay.AutoPlayProvider;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.common.bootstrap.AppGlobals;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AutoPlayUtils {

	/**
	 * Cache key of the last auto-started video, set only in tryAutoPlayVideo; while it is null,
	 * isAutoPlayVideoChanged never finds it among the visible rows.
	 */
	public static String currentAutoPlayKey;
	/**
	 * Held weakly so a recycled or destroyed card view can still be collected;
	 * checkAndClearCurrentVideoView resets it to null.
	 */
	private static WeakReference<AutoPlayVideoView> currentAutoPlayRef;

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private AutoPlayUtils() {}

	public static boolean isAutoPlayEnabled() {
		// MODE_1 allows auto-play only on Wi-Fi and MODE_2 on any connection; any other mode value
		// returns false.
		int checkposition = SettingsUtils.getSettingsPrefs().autoPlayMode
				.getValue();
		return (checkposition == PrefsSetting.MODE_1 &&
				NetworkUtils.isWifiConnected(AppGlobals.getContext()))
				|| (checkposition == PrefsSetting.MODE_2 &&
				NetworkUtils.isAnyNetworkConnected(AppGlobals.getContext()));
	}

	/**
	 * Returns false while the list scrolls, when a visible row still holds currentAutoPlayKey, or
	 * when the player is active and its container is still inside the band; otherwise true. With a
	 * null view, an idle list always counts as changed.
	 */
	private static boolean isAutoPlayVideoChanged(ViewGroup view, int scrollState, int top, int bottom) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			LogPrinter.logVerbose("debug_auto_play","AutoPlayUtils isAutoPlayVideoChanged()");
			if (view != null) {
				List<String> idList = new ArrayList<String>();
				int childCount = view.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = view.getChildAt(i);
					List<AutoPlayInfo> infos = collectAutoPlayInfos(child);
					// Video cards, alone or in a multi-card row, are matched by the cache key of
					// their URL, other cards by object id, because currentAutoPlayKey holds a cache key.
					if (child instanceof AutoPlayVideoView) {
						for (AutoPlayInfo info : infos) {
							if (info.getCardVideoInfo() != null) {
								idList.add(VideoCacheUtils.buildCacheKey(info.getCardVideoInfo().getVideoUrl()));
							}
						}
					}else {
						for (AutoPlayInfo info : infos) {
							if (child instanceof SmartCardHost && info.getCardVideoInfo() != null) {
								idList.add(VideoCacheUtils.buildCacheKey(info.getCardVideoInfo().getVideoUrl()));
							} else {
								idList.add(info.getObjectId());
							}
						}
					}
				}
				// Once the list is idle, a row that still holds the playing key means the current
				// video stays, whatever the player state.
				if (idList.size() > 0 && idList.contains(currentAutoPlayKey)) {
					LogPrinter.logError("video_auto_play_utils", "isAutoPlayVideoChanged(): false because idList.contains(AutoPlayUtils.mCurrentAutoPlayKey)");
					return false;
				}
			}
			// Reached only when no visible row holds the key; an active player whose container is
			// still centred in the band keeps playing.
			if (VideoPlayManager.getInstance().isPlayerActive() && view != null) {
				if (!checkAutoPlayCardChange(top, bottom)) {
					LogPrinter.logError("video_auto_play_utils", "isAutoPlayVideoChanged(): false because isPlaying() && !checkAutoPlayCardChange()");
					return false;
				}
			}
		}else {
			LogPrinter.logError("video_auto_play_utils", "isAutoPlayVideoChanged(): false because scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE");
			return false;
		}
		return true;
	}

	/**
	 * True when no display container exists, since nothing is on screen to keep, or when the
	 * container's centre has left the band.
	 */
	public static boolean checkAutoPlayCardChange(int top,int bottom) {
		ViewGroup displayContainer = VideoPlayManager.getInstance().getDisplayContainer();
		if (displayContainer == null) {
			return true;
		}
		return isViewOutOfRange(displayContainer, top, bottom);
	}

	// 指定view是否已经移出了屏幕
	private static boolean isViewOutOfRange(View view,int top,int bottom) {
		// A null view counts as in range, so callers passing a missing container get false.
		if (view != null) {
			// 获取当前视频的xy坐标
			int[] point = new int[2];
			view.getLocationOnScreen(point);
			// 如果当前视频的xy坐标不在屏幕中间就暂停
            int height = view.getMeasuredHeight()/2;
			LogPrinter.logError("video_auto_play_utils", "point[1](y):" + point[1] + "   top:" + top + "     height()/ 2" + height);
			// point[1] is the top edge, so point[1] + height is the vertical centre; the view is
			// out when its centre is above top or below screenHeight - bottom. Example: screen
			// 1920, top 200, bottom 100, height 600 gives a half of 300, so the view is out when y
			// < -100 or y > 1520.
			if (point[1] < (top - height) || (point[1]+height) > DisplayUtils.getScreenHeight(AppGlobals.getContext()) - bottom) {
				LogPrinter.logError("video_auto_play_utils", "checkAndClearCurrentVideoView(): true");
                return true;
			}
		}
		return false;
	}

	/**
	 * Flattens one list row into providers, keeping on-screen order; a SmartCardHost is scanned
	 * one level deep, and any other row counts only if it is itself a video or GIF card.
	 */
	private static List<AutoPlayProvider> collectAutoPlayViews(View childView) {
		List<AutoPlayProvider> list = new ArrayList<AutoPlayProvider>();
		if (childView instanceof SmartCardHost) {
			SmartCardHost host = (SmartCardHost) childView;
			ViewGroup container = host.getSmartCardContainer();
			// getSmartCardContainer must not return null here, as its children are read at once.
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View card = container.getChildAt(i);
				if (card instanceof AutoPlayVideoView
						|| card instanceof GifPlayHost) {
					list.add((AutoPlayProvider) card);
				}
			}
		} else  if (childView instanceof AutoPlayVideoView
				|| childView instanceof GifPlayHost) {
			list.add((AutoPlayProvider) childView);
		}
		return list;
	}

	/**
	 * Video cards always qualify; GIF hosts only when one of their thumbnails is a GIF.
	 */
	private static boolean isAutoPlayCandidate(View view, AutoPlayInfo info) {
		return hasGifThumbnail(info) || view instanceof AutoPlayVideoView;
	}

	private static boolean hasGifThumbnail(AutoPlayInfo info) {
		if (info != null) {
			// getCardThumbnail must return a non-null list; an empty list yields false.
			for (CardImage image : info.getCardThumbnail()) {
				if (image.isGif()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Works like collectAutoPlayViews but returns each card's AutoPlayInfo, dropping null infos
	 * and GIF hosts without a GIF thumbnail.
	 */
	private static List<AutoPlayInfo> collectAutoPlayInfos(View childView) {
		List<AutoPlayInfo> list = new ArrayList<AutoPlayInfo>();
		if (childView instanceof SmartCardHost) {
			SmartCardHost host = (SmartCardHost) childView;
			int count = host.getSmartCardContainer().getChildCount();
			for (int i = 0; i < count; i++) {
				View card = host.getSmartCardContainer().getChildAt(i);
				if (card instanceof AutoPlayVideoView
						|| card instanceof GifPlayHost) {
					AutoPlayInfo autoPlayInfo = null;
					if (card instanceof AutoPlayVideoView) {
						AutoPlayVideoView videoView = (AutoPlayVideoView)card;
						autoPlayInfo = videoView.getAutoPlayInfo();
					}
					// A card that is both kinds ends up with the GIF host's info, as it is
					// assigned second.
					if (card instanceof GifPlayHost) {
						GifPlayHost gifPlayHost = (GifPlayHost) card;
						autoPlayInfo = gifPlayHost.getAutoPlayInfo();
					}

					if (autoPlayInfo != null && isAutoPlayCandidate(card, autoPlayInfo)) {
						list.add(autoPlayInfo);
					}
				}
			}
		} else  if (childView instanceof AutoPlayVideoView) {
			AutoPlayVideoView videoView = (AutoPlayVideoView)childView;
			AutoPlayInfo autoPlayInfo = videoView.getAutoPlayInfo();
			if (autoPlayInfo != null && isAutoPlayCandidate(childView, autoPlayInfo)) {
				list.add(autoPlayInfo);
			}
		}else if (childView instanceof GifPlayHost){
			GifPlayHost gifPlayHost = (GifPlayHost) childView;
			AutoPlayInfo autoPlayInfo = gifPlayHost.getAutoPlayInfo();
			if (autoPlayInfo != null && isAutoPlayCandidate(childView, autoPlayInfo)) {
				list.add(autoPlayInfo);
			}
		}
		return list;
	}

	/**
	 * Public entry point; it does nothing unless isAutoPlayEnabled holds for the current mode and
	 * network.
	 */
	public static void forceAutoPlay(ViewGroup view, int firstVisiblePosition,
									  int visibleItemCount,
									  int scrollState,
									  boolean forceUpdate) {
		LogPrinter.logVerbose("debug_auto_play","AutoPlayUtils forceAutoPlay() force = " + forceUpdate);
		if (AutoPlayUtils.isAutoPlayEnabled()) {
			LogPrinter.logError("video_auto_play_manager", "update()");
			tryAutoPlayVideoOrGif(view, firstVisiblePosition,
					visibleItemCount,
					scrollState,
					forceUpdate);
		}
	}

	// 尝试自动播放视频或gif，一旦有一个开始播放就停止
	private static void tryAutoPlayVideoOrGif(ViewGroup view, int firstVisiblePosition,
											   int visibleItemCount,
											   int scrollState,
											   boolean forceUpdate) {
		LogPrinter.logVerbose("debug_auto_play", "AutoPlayUtils tryAutoPlayVideoOrGif()");
		// firstVisiblePosition and visibleItemCount go in as the top and bottom margins used by
		// isViewOutOfRange.
		boolean isChanged = isAutoPlayVideoChanged(
				view,scrollState,firstVisiblePosition,visibleItemCount);
		// 如果视频播放状态没有发生变化并且不是强制刷新自动播放就不管他
		if (forceUpdate || isChanged) {
			LogPrinter.logError("video_auto_displayer_controller", "isAutoPlayVideoChanged()|| force: true");
			for (int i = 0;i < view.getChildCount(); i++) {
				LogPrinter.logError("video_auto_displayer_calculator", "childView position:" + i + "    ..................");
				View child = view.getChildAt(i);
				List<AutoPlayProvider> providers = AutoPlayUtils.collectAutoPlayViews(child);
				for (AutoPlayProvider provider : providers) {
					boolean started = false;
					if (provider instanceof AutoPlayVideoView) {
						started = tryAutoPlayVideo((AutoPlayVideoView) provider,scrollState,
								firstVisiblePosition,visibleItemCount);
						LogPrinter.logError("video_auto_displayer_calculator","tryAutoPlayVideo------------>" + started);
					} else if(provider instanceof GifPlayHost){
						started = AutoPlayUtils.tryAutoPlayGif((GifPlayHost)provider);
						LogPrinter.logError("video_auto_displayer_calculator","tryAutoPlayGif------------>" + started);
					}
					// The first provider that starts ends the whole walk, so rows further down are
					// never tried.
					if (started) {
						return;
					}
				}
			}
		}else {
			LogPrinter.logError("video_auto_displayer_controller", "isAutoPlayVideoChanged()|| force: false");
		}
	}

	/**
	 * Returns true only if a thumbnail is a GIF, host.refresh succeeds and the image loader agrees
	 * that this host should auto-play.
	 */
	private static boolean tryAutoPlayGif(GifPlayHost host) {
		AutoPlayInfo autoPlayInfo = host.getAutoPlayInfo();
		if (!hasGifThumbnail(autoPlayInfo)) {
			return false;
		}
		boolean ret = host.refresh();
		if (ret) {
			return ImageLoaderManager.getInstance().shouldAutoPlay(autoPlayInfo,
					host);
		}
		return false;
	}

	/**
	 * Checks run in order: usable URL, in range, completed, idle list. Only the last path records
	 * the current key and starts playback.
	 */
	private static boolean tryAutoPlayVideo(AutoPlayVideoView videoView,int scrollState,
											int top,int bottom) {
		MediaDataObject mediaItemInfo = videoView.getMediaDataObject();
		if (mediaItemInfo == null || TextUtils.isEmpty(mediaItemInfo.mVideoUrl)) {
			return false;
		}
		if (isViewOutOfRange((View)videoView,top,bottom)) {
			return false;
		}
		// A finished video reports true without replaying, so the walk stops on it and the key is
		// not updated.
		if(videoView.isCompleted()){
			return true;
		}
		// No video starts while the list is scrolling, though the completed check above can still
		// end the search.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			return false;
		//走到这里说明需要attach VideoPlayerView
		LogPrinter.logError("video_auto_play_utils", "tryStartAndAttachToCard(): success");
		// Recorded before playback so that later idle scrolls see this video still visible and
		// leave it playing.
		currentAutoPlayKey = VideoCacheUtils.buildCacheKey(mediaItemInfo.mVideoUrl);
		currentAutoPlayRef = new WeakReference<AutoPlayVideoView>(videoView);
		// If the view cannot perform playback, the key and reference stay set but false is
		// returned and the walk goes on.
		if (videoView instanceof VideoPlayManager.PlaybackCallback) {
			((VideoPlayManager.PlaybackCallback) videoView).performPlayVideo
					(VideoPlayManager.PlayType.AUTO);
			return true;
		}
		return false;
	}


	/**
	 * Stops the player and clears its card container once the container's centre leaves the band;
	 * a null container is never out of range, so nothing happens.
	 */
	public static void checkAndClearCurrentVideoView(int top,int bottom) {
		ViewGroup displayContainer = VideoPlayManager.getInstance().getDisplayContainer();
		boolean outOfRange = isViewOutOfRange(displayContainer,top,bottom);
		if (outOfRange) {
			LogPrinter.logError("video_auto_displayer_controller","checkAndClearCurrentVideoView(): true");
			VideoPlayManager.getInstance().stopVideo();
			VideoPlayManager.getInstance().clearCardContainer();

			if (currentAutoPlayRef != null ) {
				AutoPlayVideoView videoViewAutoPlayInfo = currentAutoPlayRef.get();
				if(videoViewAutoPlayInfo !=null ){
					videoViewAutoPlayInfo.hideSoundController();
				}
				// Dropped so that a later clear does not touch a view that no longer plays.
				currentAutoPlayRef = null;
			}
		}
	}



	public interface PlaybackStateListener {
		public int getState();
		public void setState(int state);
		public void setProgress(int progress);
		public void onVisibilityChanged(boolean visibile);
	}

	public interface AutoPlayDecider {
		public int updateDarkMode(boolean isDark, boolean animDark);
	}

	/**
	 * A row holding several cards in one container; the collect methods scan that container's
	 * direct children only.
	 */
	public interface SmartCardHost {
		public ViewGroup getSmartCardContainer();
	}

	/**
	 * A card that can auto-play video; isCompleted returning true ends the search as if playback
	 * had started.
	 */
	public interface AutoPlayVideoView extends AutoPlayProvider {
		public MediaDataObject getMediaDataObject();

		public ViewGroup getAutoPlayContainer();

		public boolean isCompleted();

		 /**
		  * Called on the remembered view when its video is cleared for leaving the band.
		  */
		 void hideSoundController();
	}

}
