/*
 * Runs one full-screen player for a live stream or its replay, shared through a lazily created
 * singleton. startLive shows a loading overlay, fetches "articles/live" for an oid, turns the
 * response into a LiveMediaDataObject and passes it to showLive. startPlayback instead gets a
 * signed URL from VideoUrlSigner and passes it to showPlayback. Both show paths build a
 * LiveVideoDisplayer in the caller's container, register this instance for the player and
 * controller callbacks, and start a page session. Those callbacks then drive the shared overlay,
 * buffering flag and video size, and five seconds of buffering triggers a status recheck that can
 * finish the activity.
 */
package com.sina.app.weiboheadline.video.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.dao.prefs.PrefsSetting;
import com.sina.app.weiboheadline.event.MobileNetworkEvent;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.FavoriteButtonClickAction;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ShareButtonClickAction;
import com.sina.app.weiboheadline.log.pagesession.PageSessionManager;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.utils.ArchUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.display.LiveVideoDisplayer;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController;
import com.sina.app.weiboheadline.video.model.LiveMediaDataObject;
import com.sina.app.weiboheadline.video.view.LiveLoadingInterface;
import com.sina.app.weiboheadline.video.view.forward.VideoForwardDialog;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播播放器
 */
public class LiveManager implements MediaController.MediaControlListener, MediaController.VisibilityListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

	/**
	 * Built anew by each show call and released and nulled by onVisibilityChanged. stopLive uses
	 * whether it is null to choose between refreshing the player and cancelling the pending
	 * request.
	 */
	private LiveVideoDisplayer mVideoView;
	/**
	 * Created by each start call and added to the container. The request handlers and player
	 * callbacks switch it between loading, transparent loading, network error, not started,
	 * deleted, no replay and hidden. Most callers test it for null because onVisibilityChanged
	 * clears it.
	 */
	private LiveLoadingInterface mLoadingInterface;

	/**
	 * onCompletion finishes this activity, and the first-render handler reads its orientation.
	 */
	public Activity mActivity;
	/**
	 * Holds the loading overlay, the displayer and the guide view, so removeGuideView needs it to
	 * be non-null.
	 */
	private FrameLayout mContainer;
	/**
	 * The only share dialog kept here. onShareClicked dismisses the previous one before creating a
	 * new one.
	 */
	public ForwardDialog mForwardDialog;
	/**
	 * Displayer所在布局
	 */
	private FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Holds the oid once loadLive runs, and both request paths enqueue under it. stopLive cancels
	 * only when it is non-empty, so a session begun by startPlayback leaves it empty.
	 */
	public String mRequestTag = "";

	private Context mContext; //上下文
	/**
	 * Created with no Looper argument, so it is bound to the thread of the first getInstance call,
	 * and every delayed runnable below runs there.
	 */
	private Handler mHandler = new Handler(); //回调handler
	/**
	 * Set from outside. onCompletion calls it with a null player.
	 */
	public IMediaPlayer.OnCompletionListener mCompletionListener;
	/**
	 * Filled by onPrepared and reset to 0 by onVisibilityChanged. updateAspectRatio does nothing
	 * while either value is 0.
	 */
	public float mVideoWidth, mVideoHeight;

	/**
	 * Added to mContainer on the first rendered frame while the fullscreenGuideShown pref is
	 * false. A touch removes it and resumes playback.
	 */
	private View mGuideView; //视频播放全屏引导图
	/**
	 * True from BUFFERING_START until BUFFERING_END or a reset. The five-second runnable reads it
	 * to decide whether to recheck the status.
	 */
	private boolean mBuffering;

	/**
	 * Started by the show methods and stopped in onCloseClicked.
	 */
	private ActionRecord mPageSession; //埋点记录对象

	/**
	 * Set by the show methods. Share, praise and collect read its mForwardInfo, so those controls
	 * depend on a show call having run.
	 */
	private LiveMediaDataObject mLiveData; //动态数据对象

	/**
	 * mContext comes from AppGlobals rather than from any caller.
	 */
	private LiveManager() {
		mContext = AppGlobals.getContext();
	}

	private static LiveManager sInstance;

	/**
	 * Lazily creates the single instance and registers it on the default EventBus once, so onEvent
	 * gets MobileNetworkEvent from then on. There is no locking, so the first call decides which
	 * instance is registered.
	 */
	public static LiveManager getInstance() {
		if (sInstance == null) {
			sInstance = new LiveManager();
			EventBus.getDefault().register(sInstance);
		}
		return sInstance;
	}

	/**
	 * 开启直播
	 *
	 * @param container
	 * @param oid  对应的oid
	 *
	 * @param activity Activity 方法回调等。
	 */
	public void startLive(final FrameLayout container, final String oid, Activity activity, final LiveDataListener listener) {
		// On x86 only the toast is shown: no field changes, no overlay is added and no request is
		// sent.
		if (ArchUtils.isX86()) {
			ToastUtils.showError(AppGlobals.getContext(), "抱歉，视频播放不支持x86架构cpu。");
		} else {
			mActivity = activity;
			mContainer = container;
			//添加loading页
			mLoadingInterface = new LiveLoadingInterface(AppGlobals.getContext());
			// A retry resends the same request with the same oid, container and listener, then
			// puts the overlay back into its loading state.
			mLoadingInterface.setLoadingListener(new LiveLoadingInterface.RetryListener() {
				@Override
				public void onRetry() {
					loadLive(oid, container, listener); //重新加载

					if (mLoadingInterface != null) {
						mLoadingInterface.showLoading(); //显示loading
					}
				}
			});
			// The overlay fills the container and shows loading until handleMetaResponse picks a
			// state or showLive clears the container.
			container.addView(mLoadingInterface, mLayoutParams);
			mLoadingInterface.showLoading(); //显示loading
			loadLive(oid, container, listener);
		}
	}

	/**
	 * 开启回放
	 *
	 * @param container
	 * @param oid  对应的oid
	 *
	 * @param activity Activity 方法回调等。
	 */
	public void startPlayback(final FrameLayout container, final String oid, Activity activity) {
		if (ArchUtils.isX86()) {
			ToastUtils.showError(AppGlobals.getContext(), "抱歉，视频播放不支持x86架构cpu。");
		} else {
			mActivity = activity;
			mContainer = container;
			// The signed URL becomes a playback object with an empty oid, a zero timestamp and
			// blank forward fields. Only the uicode is set before showPlayback runs.
			final VideoPlayManager.UrlCallback callback = new VideoPlayManager.UrlCallback() {
				@Override
				public void onUrlResult(String url, boolean isOfflineMode) {
					LiveMediaDataObject liveMediaDataObject = LiveMediaDataObject.createLiveMediaDataObject(url, "", 0, LiveMediaDataObject.VideoPlayType.VIDEO_TYPE_PLAYBACK, "", "");
					liveMediaDataObject.mForwardInfo = new ForwardDialog.ForwardInfo("", "", "", "", "", "", "");
					liveMediaDataObject.mForwardInfo.uicode = "10000289";
					showPlayback(liveMediaDataObject, container);
				}
			};

			//添加loading页
			mLoadingInterface = new LiveLoadingInterface(AppGlobals.getContext());
			mLoadingInterface.setLoadingListener(new LiveLoadingInterface.RetryListener() {
				@Override
				public void onRetry() {
					// Retrying requests a fresh signed URL through the same callback.
					requestPlayback(oid, container, callback); //重新加载

					if (mLoadingInterface != null) {
						mLoadingInterface.showLoading(); //显示loading
					}
				}
			});
			container.addView(mLoadingInterface, mLayoutParams);
			mLoadingInterface.showLoading(); //显示loading
			requestPlayback(oid, container, callback);
		}
	}


	/**
	 * A new signer is made for each call. Its result comes back only through the callback, which
	 * leads to showPlayback.
	 */
	private void requestPlayback(String oid, FrameLayout container, final VideoPlayManager.UrlCallback callback) {
		VideoUrlSigner signTask = new VideoUrlSigner();
		signTask.fetchSignedUrl(oid, callback);
	}

	/**
	 * 播放直播
	 *
	 * @param liveMediaDataObject
	 * @param container
	 */
	public void showLive(LiveMediaDataObject liveMediaDataObject, final FrameLayout container) {
		// Removes every child of the container, including the loading overlay and any earlier
		// guide view, before the new displayer is added.
		if (container != null) {
			container.removeAllViews();
		}
		//没有发过流量提示，且设置允许非WIFI网络下播放，就弹出网络提示
		boolean allowPlay = SettingsUtils.getSettingsPrefs().autoPlayMode.get().intValue() != PrefsSetting.PLAY_MODE_WIFI_ONLY;//是否允许播放，依据为设置项中是否WIFI下播放
		// MainTabActivity.sFirstLaunch serves as a once-per-process flag shared with onEvent. For
		// example, on mobile data with autoPlayMode not set to WIFI_ONLY and the flag false, the
		// toast shows and the flag turns true, so a later call on mobile data stays silent.
		if (NetworkUtils.isAnyNetworkConnected(mContext) && !NetworkUtils.isWifiConnected(mContext) && MainTabActivity.sFirstLaunch == false && allowPlay) {
			Context context = AppGlobals.getContext();
			ToastUtils.showError(context, context.getString(R.string.network_switchto_mobile));
			MainTabActivity.sFirstLaunch = true;
		}

		mLiveData = liveMediaDataObject;
		mVideoView = new LiveVideoDisplayer(AppGlobals.getContext());
		// Playback starts before the listeners below are set.
		mVideoView.startLivePlay(container, liveMediaDataObject);
		//添加控制回调
		mVideoView.setStopListener(this);
		// Every callback points at this singleton, so onInfo, onError, onCompletion and onPrepared
		// always act on the most recently created displayer.
		mVideoView.setCompletionListener(this);
		mVideoView.setEventListener(this);
		mVideoView.setInfoListener(this);
		mVideoView.setErrorListener(this);
		mVideoView.setPreparedListener(this);

		//进入页面埋点
		mPageSession = new ActionRecord(liveMediaDataObject.getUICode(), "10000289", "直播全屏详情页");
		// Paired with onPageStop in onCloseClicked.
		PageSessionManager.getInstance().onPageStart(mPageSession);
	}

	/**
	 * 播放回放
	 *
	 * @param liveMediaDataObject
	 * @param container
	 */
	public void showPlayback(LiveMediaDataObject liveMediaDataObject, final FrameLayout container) {
		// Follows the same steps as showLive and is reached from startPlayback's URL callback.
		if (container != null) {
			container.removeAllViews();
		}
		//没有发过流量提示，且设置允许非WIFI网络下播放，就弹出网络提示
		boolean allowPlay = SettingsUtils.getSettingsPrefs().autoPlayMode.get().intValue() != PrefsSetting.PLAY_MODE_WIFI_ONLY;//是否允许播放，依据为设置项中是否WIFI下播放
		if (NetworkUtils.isAnyNetworkConnected(mContext) && !NetworkUtils.isWifiConnected(mContext) && MainTabActivity.sFirstLaunch == false && allowPlay) {
			Context context = AppGlobals.getContext();
			ToastUtils.showError(context, context.getString(R.string.network_switchto_mobile));
			MainTabActivity.sFirstLaunch = true;
		}

		mLiveData = liveMediaDataObject;
		mVideoView = new LiveVideoDisplayer(AppGlobals.getContext());
		mVideoView.startLivePlay(container, liveMediaDataObject);
		//添加控制回调
		mVideoView.setStopListener(this);
		mVideoView.setCompletionListener(this);
		mVideoView.setEventListener(this);
		mVideoView.setInfoListener(this);
		mVideoView.setErrorListener(this);
		mVideoView.setPreparedListener(this);

		//进入页面埋点
		mPageSession = new ActionRecord(liveMediaDataObject.getUICode(), "10000289", "直播全屏详情页");
		PageSessionManager.getInstance().onPageStart(mPageSession);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		LogPrinter.logError("live_manager", "reset()");
		//清理各种
		if (mLoadingInterface != null) {
			mLoadingInterface.stopLoading();
			mLoadingInterface = null;
		}
		if (mVideoView != null) {
			mVideoView.onRelease();
			mVideoView = null;
		}
		mActivity = null;
		mContainer = null;
		mRequestTag = "";
		mCompletionListener = null;
		mVideoWidth = 0;
		mVideoHeight = 0;
		mBuffering = false;
	}

	@Override
	public void onVisibilityChange(boolean isShowing, boolean fromUser) {
	}

	@Override
	public void onFullScreenChange(boolean isFullScreen) {
	}

	@Override
	public void onCloseClicked(boolean clickIcon) {
		if (null != mVideoView) {
			mVideoView.stopPlayer(clickIcon);
		}
		PageSessionManager.getInstance().onPageStop(mPageSession);
		removeGuideView();
	}

	@Override
	public void onPlayPauseChange(boolean isPlay) {
	}

	@Override
	public void onShareClicked() {
		ActionUtils.saveAction(new ShareButtonClickAction(mLiveData.mForwardInfo.oid, "10000289", addScreenSuffix("share")));

		final Activity activity = AppGlobals.getCurrentActivity();
		if (activity != null) {
			if(mForwardDialog != null){
				mForwardDialog.dismiss();
				mForwardDialog = null;
			}

			// 差异化的分享菜单
			if (VideoPlayManager.getInstance().isLandscape) {
				mForwardDialog = VideoForwardDialog.createDialog(activity);
			} else {
				mForwardDialog = ForwardDialog.create(activity);
			}

			mForwardDialog.setForwardInfo(mLiveData.mForwardInfo);
			//弹窗沉浸式模式
			if (DisplayUtils.isImmersiveStickySupported()) {
				mForwardDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				mForwardDialog.show();
				DisplayUtils.setImmersiveSticky(mForwardDialog.getWindow().getDecorView());
				mForwardDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			} else {
				mForwardDialog.show();
			}
		}
	}

	@Override
	public void onPraiseChange(final boolean isPraise) {
		if (UiUtils.isRapidClick())
			return;

		ActionUtils.saveAction(new LikeAction(mLiveData.mForwardInfo.oid, addScreenSuffix("zan"), mLiveData.mForwardInfo.uicode));
		if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
			ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
			return;
		}

		// When logged in, isPraise chooses between praising and cancelling. The login path further
		// down only ever praises.
		if (BaseConfig.isLoggedIn()) {
			if (isPraise) {
				VideoInteractionUtils.praiseWithShare(mLiveData.mForwardInfo.oid,
						AppGlobals.getCurrentActivity(), "10000289", addScreenSuffix("zan"));
			} else {
				VideoInteractionUtils.cancelPraise(mLiveData.mForwardInfo.oid);
				ToastUtils.showSuccess(mContext, mContext.getResources().getString(R.string.already_cancel));
			}
		} else {
			// 用户没有登录
			final Activity activity = AppGlobals.getCurrentActivity();
			ActivityLoginDelegate.startLogin(activity, new LoginCallback() {
				@Override
				public void onLoginSuccess(LoginResultInfo loginResultInfo) {
					// The delay is 2000 ms when getLimit returns 200 and the success toast is
					// shown, and 0 otherwise, so the praise prompt follows the toast.
					boolean hasShowToastMsg = loginResultInfo.getLimit() == 200;
					ActionUtils.saveAction(new LoginSuccessAction("10000289"));
					int delay = 0;
					if (hasShowToastMsg) {
						ToastUtils.showSuccess(mContext, mContext.getString(R.string.login_success));
						delay = 2000;
					}
					//延迟弹出点赞提示
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 执行赞的操作
							VideoInteractionUtils.praiseWithShare(mLiveData.mForwardInfo.oid, activity, mLiveData.mForwardInfo.uicode, addScreenSuffix("zan"));
						}
					}, delay);
				}

				@Override
				public void onLoginFail(LoginResultInfo loginResultInfo) {
					boolean hasShowToastMsg = loginResultInfo.getLimit() == 200;
					if (hasShowToastMsg) {
					}
					if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
						ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
					} else {
						ToastUtils.showFailure(mContext, mContext.getString(R.string.share_fail));
					}
				}
			});
		}
	}

	/**
	 * For example, "zan" becomes "zan:horizontalscreen" when VideoPlayManager reports landscape
	 * and "zan:fullscreen" otherwise.
	 */
	private String addScreenSuffix(String sourceTitle) {
		if (VideoPlayManager.getInstance().isLandscape) {
			sourceTitle += ":horizontalscreen";
		} else {
			sourceTitle += ":fullscreen";
		}
		return sourceTitle;
	}

	@Override
	public void onCollectChange(final boolean isCollect) {
		if (UiUtils.isRapidClick()) return;

		if (isCollect) {
			ActionUtils.saveAction(new FavoriteButtonClickAction(mLiveData.mForwardInfo.oid, mLiveData.mForwardInfo.uicode, addScreenSuffix("collection")));
		}
		if (!NetworkUtils.isAnyNetworkConnected(AppGlobals.getContext())) {
			ToastUtils.showError(AppGlobals.getContext(), AppGlobals.getContext().getString(R.string.network_error));
		} else if (BaseConfig.isLoggedIn()) {
			VideoInteractionUtils.collect(mLiveData.mForwardInfo.oid, isCollect, AppGlobals.getCurrentActivity(),
					"10000289", addScreenSuffix( "collection"));
		} else {
			// 用户没有登录
			final Activity activity = AppGlobals.getCurrentActivity();
			ActivityLoginDelegate.startLogin(activity, new LoginCallback() {
				@Override
				public void onLoginSuccess(LoginResultInfo loginResultInfo) {
					boolean hasShowToastMsg = loginResultInfo.getLimit() == 200;
					ActionUtils.saveAction(new LoginSuccessAction("10000289"));
					int delay = 0;
					if (hasShowToastMsg) {
						ToastUtils.showSuccess(mContext, mContext.getString(R.string.login_success));
						delay = 2000;
					}
					// Uses the same 0 or 2000 ms delay rule as the praise login path.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 执行收藏的操作
							VideoInteractionUtils.collect(mLiveData.mForwardInfo.oid, isCollect, activity,
									mLiveData.mForwardInfo.uicode, addScreenSuffix("collection"));
						}
					}, delay);
				}

				@Override
				public void onLoginFail(LoginResultInfo loginResultInfo) {
					boolean hasShowToastMsg = loginResultInfo.getLimit() == 200;
					if (hasShowToastMsg) {
					}
					if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
						ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
					} else {
						ToastUtils.showFailure(mContext, mContext.getString(R.string.share_fail));
					}
				}
			});
		}
	}

	@Override
	public void onNearEnd(boolean isNearEnd) {
	}

	@Override
	public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
		LogPrinter.logError("live_manager", "onError:arg0:" + arg1 + "|arg1:" + arg2);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLoadingInterface != null) {
					mLoadingInterface.showNetworkError();
				}
			}
		}, 200);
		return true;
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		LogPrinter.logError("live_manager", "onCompletion()");

		//更新状态，为直播状态变更做出管理
		if (mLiveData != null) {
			String objectId = mLiveData.getObjectId();
			PageCardInfoDao.getInstance().updateCardLiveStatus(objectId); //更新状态
		}

		if (mCompletionListener != null) {
			mCompletionListener.onCompletion(null);
		}
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
		LogPrinter.logError("live_manager", "onInfo:arg0:" + arg1);
		if (mLoadingInterface == null) {
			LogPrinter.logError("live_manager", "videoLoadingInterface == null");
			return false;
		}
		switch (arg1) {
			case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				mLoadingInterface.hide();
				if (mActivity != null) {
					int orientation = mActivity.getResources().getConfiguration().orientation;
					// Fits the layout to the orientation the activity has on the first rendered
					// frame.
					updateAspectRatio(orientation == Configuration.ORIENTATION_PORTRAIT);
				}
				// 首次渲染时显示全屏操作引导图
				if (!SettingsUtils.getSettingsPrefs().fullscreenGuideShown.get()) {
					pausePlayer();
					mGuideView = View.inflate(mContext, R.layout.video_fullscreen_control_guide, null);
					mGuideView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							removeGuideView();
							resumePlayer();
							return true;
						}
					});
					mContainer.addView(mGuideView);
					SettingsUtils.getSettingsPrefs().fullscreenGuideShown.put(true).commit();
				}
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Shows a see-through loading layer, and shows the network error at once if no
				// network is connected.
				mBuffering = true;
				mLoadingInterface.showLoadingTransparent();

				//网络未连接
				if (!NetworkUtils.isAnyNetworkConnected(AppGlobals.getContext())) {
					mLoadingInterface.showNetworkError();
				}

				//5秒后处理5秒回调
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogPrinter.logError("live_manager", "handler");
						if (!mBuffering) {
							LogPrinter.logError("live_manager", "!isBuffering");
						}
						if (mLiveData == null) {
							LogPrinter.logError("live_manager", "mliveMediaDataObject == null");
						} else if (mLiveData.mForwardInfo == null) {
							LogPrinter.logError("live_manager", "mliveMediaDataObject.mForwardInfo  == null");
						} else if (mLiveData.mForwardInfo.oid == null) {
							LogPrinter.logError("live_manager", "mliveMediaDataObject.mForwardInfo.oid  == null");
						}

						//检查状态
						if (mBuffering && mLiveData != null && mLiveData.mForwardInfo != null && mLiveData.mForwardInfo.oid != null) {
							checkLiveStatus();
						}
					}
				}, 5000);
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Clearing the flag stops any pending five-second runnable from checking the
				// status.
				mLoadingInterface.hide();
				mBuffering = false;
				break;
		}
		return false;
	}

	/**
	 * Public so callers can pause the displayer, and used when the guide is shown.
	 */
	public void pausePlayer() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	private void resumePlayer() {
		if (mVideoView != null) {
			mVideoView.resume();
		}
	}

	/**
	 * Returns true only when a guide view was attached and has now been removed.
	 */
	private boolean removeGuideView() {
		if (mGuideView != null && mContainer != null) {
			mContainer.removeView(mGuideView);
			mGuideView = null;
			return true;
		}
		return false;
	}

	/**
	 * Requires mLiveData.mForwardInfo.oid, which the five-second runnable checks first. It queries
	 * the same endpoint as loadLive under the current mRequestTag.
	 */
	private void checkLiveStatus() {
		Map<String, String> params = createOidParams(mLiveData.mForwardInfo.oid);

		//发起网络请求获取直播数据
		HttpJSONRequest request = new HttpJSONRequest(0, "articles/live", params);
		request.enqueue(mRequestTag, new HttpSuccessListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				handleStatusResponse(jsonObject);
			}

			/**
			 * 处理状态回调
			 * @param jsonObject
			 */
			public void handleStatusResponse(JSONObject jsonObject) {
				LogPrinter.logError("live_manager", "checkLiveStatus:");
				int status = jsonObject.optInt("status", 0);
				// When the overlay is null, a bad status falls through, and the next block also
				// needs the overlay, so nothing happens.
				if (status != 1) {
					if (mLoadingInterface != null) {
						LogPrinter.logError("live_manager", "status error");
						mLoadingInterface.showNetworkError();
						return;
					}
				}

				if (mLoadingInterface != null) {
					JSONObject object = jsonObject.optJSONObject("data");
					if (object == null) {
						LogPrinter.logError("live_manager", "data == null");
						mLoadingInterface.showNetworkError();
						return;
					}

					//获取直播结果数据
					JSONObject liveData = object.optJSONObject("object");
					if (liveData == null) {
						LogPrinter.logError("live_manager", "object == null");
						mLoadingInterface.showNetworkError();
						return;
					}

					//获取状态结果
					int liveStatus = liveData.optInt("status", -1);
					// Status 3 means the live has ended, so it is handled like a normal
					// completion, which finishes the activity. Other statuses are only logged.
					if (liveStatus == 3) {
						LogPrinter.logError("live_manager", "直播结束");
						onCompletion(null);
					} else {
						LogPrinter.logError("live_manager", "status:" + liveStatus);
					}
				}
			}
		}, new HttpErrorListener() {
			@Override
			public void onError(NetError netError) {
				if (mLoadingInterface != null) {
					mLoadingInterface.showNetworkError();
				}
			}
		});
	}

	/**
	 * 播放器存在时刷新直播，否则取消未完成的请求并重置状态
	 */
	public void stopLive() {
		// For example, a call made before the metadata arrives finds no displayer and a tag equal
		// to the oid, so it cancels and resets. After startPlayback with no player, the tag is
		// empty and nothing happens.
		if (mVideoView != null) {
			mVideoView.refreshLive();
		} else {
			if (!TextUtils.isEmpty(mRequestTag)) {
				com.sina.app.weiboheadline.base.network.HttpRequest.cancelPendingRequests(mRequestTag); //取消Tag请求
				onVisibilityChanged(false);
				LogPrinter.logError("test", "close() 中停止 逻辑");
			}
		}
	}


	/**
	 * 获取直播内容
	 *
	 * @param oid
	 * @param container
	 * @param listener
	 */
	public void loadLive(final String oid, final FrameLayout container, final LiveDataListener listener) {
		// The tag is set before enqueuing so stopLive can cancel this request and checkLiveStatus
		// can reuse it. The handlers call mLoadingInterface without null checks and rely on
		// startLive having created it.
		mRequestTag = oid;
		Map<String, String> params = createOidParams(oid);

		//发起网络请求获取直播数据
		final HttpJSONRequest request = new HttpJSONRequest(0, "articles/live", params);
		request.enqueue(mRequestTag, new HttpSuccessListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				handleMetaResponse(jsonObject);
			}

			/**
			 * 处理元信息回调
			 * @param jsonObject
			 */
			public void handleMetaResponse(JSONObject jsonObject) {
				int status = jsonObject.optInt("status", 0);
				if (status != 1) {
					LogPrinter.logError("live_manager", "status error");
					mLoadingInterface.showNetworkError();
					return;
				}

				//获取meta部分数据
				JSONObject meta = jsonObject.optJSONObject("meta");
				if (meta == null) {
					LogPrinter.logError("live_manager", "meta == null");
					mLoadingInterface.showNetworkError();
					return;
				}
				String title = meta.optString("title", "");
				String abstractStr = meta.optString("abstract", "");
				String url = meta.optString("article_url", "");
				String source = meta.optString("source", "");
				String mid = meta.optString("mid", "");
				String wapUrl = meta.optString("image", "");

				ForwardDialog.ForwardInfo forwardInfo = new ForwardDialog.ForwardInfo(title, source, url, wapUrl, mid, oid, source); //组装分享对象
				forwardInfo.uicode = "10000289";

				//获取动态数据部分
				JSONObject dynamicData = jsonObject.optJSONObject("data");
				if (dynamicData == null) {
					LogPrinter.logError("live_manager", "data == null");
					mLoadingInterface.showNetworkError();
					return;
				}

				//获取直播数据
				JSONObject userData = dynamicData.optJSONObject("user");
				String userimgurl = "";
				if (userData == null) {
					LogPrinter.logError("live_manager", "user == null");
				} else {
					userimgurl = userData.optString("profile_image_url"); //用户头像
				}
				// A missing timestamp falls back to the current time in milliseconds.
				long timestamp = dynamicData.optLong("timestamp", -1);
				// 赋予默认值为当前时间
				if (timestamp == -1) {
					timestamp = System.currentTimeMillis();
				}

				//获取直播结果数据
				JSONObject liveData = dynamicData.optJSONObject("object");
				if (liveData == null) {
					LogPrinter.logError("live_manager", "object == null");
					mLoadingInterface.showNetworkError();
					return;
				}

				int liveStatus = liveData.optInt("status", -1);
				JSONObject urlData = liveData.optJSONObject("urls");
				if (urlData == null) {
					LogPrinter.logError("live_manager", "urls == null");
					mLoadingInterface.showNetworkError();
					return;
				}
				// rtmp_ld is required unless the live has ended. An ended live may play with only
				// replay_ld.
				String live_ld = urlData.optString("rtmp_ld", ""); //直播url
				// For example, status 3 with an empty rtmp_ld continues to the replay check, while
				// status 1 with an empty rtmp_ld stops with a network error.
				if(TextUtils.isEmpty(live_ld) && liveStatus != 3) {
					LogPrinter.logError("live_manager", "live_ld == null");
					mLoadingInterface.showNetworkError();
					return;
				}

				//获取直播发布者
				JSONObject authorData = liveData.optJSONObject("author");
				String displayname = "";
				if (authorData != null) {
					displayname = authorData.optString("display_name", ""); //用户名
				}

				// Status values other than -1 and 0 to 3 match no branch, so the overlay stays in
				// its loading state.
				if (liveStatus == -1) {
					LogPrinter.logError("live_manager", "status == -1");
					mLoadingInterface.showNetworkError();
				} else if (liveStatus == 0) {
					//直播未开始
					LogPrinter.logError("live_manager", "直播未开始");
					mLoadingInterface.showNotStarted();
				} else if (liveStatus == 2) {
					//直播被删除
					LogPrinter.logError("live_manager", "直播被删除");
					mLoadingInterface.showDeleted();
					// A deleted live's oid is added to FeedCardCache.cardIds.
					FeedCardCache.cardIds.add(mRequestTag);
				} else if (liveStatus == 3) {
					//直播已结束
					String replay_ld = urlData.optString("replay_ld", ""); //回放url
					if (!TextUtils.isEmpty(replay_ld)) {
						//直播有回放
						LogPrinter.logError("live_manager", "直播结束有回放");

						// A replay goes through showLive with the playback type, not through
						// showPlayback. The listener receives the object before the player is
						// built.
						LiveMediaDataObject liveMediaDataObject = LiveMediaDataObject.createLiveMediaDataObject(replay_ld, mRequestTag, timestamp, LiveMediaDataObject.VideoPlayType.VIDEO_TYPE_PLAYBACK, displayname, userimgurl);
						liveMediaDataObject.mForwardInfo = forwardInfo;

						//回调数据
						if (listener != null) {
							listener.onDataReady(liveMediaDataObject);
						}

						LogPrinter.logError("live_manager", "replay_ld:" + replay_ld + "|displayname:" + displayname + "|userimgurl:" + userimgurl);
						//播放回放
						showLive(liveMediaDataObject, container);
					} else {
						//直播无回放
						LogPrinter.logError("live_manager", "直播结束无回放");
						mLoadingInterface.showNoReplay();
					}
				} else if (liveStatus == 1) {
					//直播进行中
					LogPrinter.logError("live_manager", "直播进行中");
					// A running live uses rtmp_ld with the live type and follows the same
					// listener-then-show order.
					LiveMediaDataObject liveMediaDataObject = LiveMediaDataObject.createLiveMediaDataObject(live_ld, mRequestTag, timestamp, LiveMediaDataObject.VideoPlayType.VIDEO_TYPE_LIVE, displayname, userimgurl);
					liveMediaDataObject.mForwardInfo = forwardInfo;

					if (listener != null) {
						listener.onDataReady(liveMediaDataObject);
					}

					//播放直播
					showLive(liveMediaDataObject, container);
				}
			}
		}, new HttpErrorListener() {
			@Override
			public void onError(NetError netError) {
				// Any transport failure shows the overlay's network error.
				mLoadingInterface.showNetworkError();
			}
		});
	}

	/**
	 * Called on the response thread with the object about to play, only for a running live or an
	 * ended live that has a replay URL.
	 */
	public interface LiveDataListener {
		void onDataReady(LiveMediaDataObject liveMediaDataObject);
	}

	/**
	 * 获取OID参数
	 * @param oid
	 * @return
	 */
	public static Map<String, String> createOidParams(String oid) {
		// Builds a one-entry map that both requests to "articles/live" send.
		Map<String, String> params = new HashMap<>();
		params.put("oid", oid);
		return params;
	}

	/**
	 * Reports the inner displayer's playback state, and false when no player exists.
	 */
	public boolean isPlaying() {
		if (mVideoView != null) {
			BaseVideoDisplayer baseVideoDisplayer = mVideoView.getMediaPlayer();
			if (baseVideoDisplayer != null) {
				return baseVideoDisplayer.isInPlaybackState();
			}
		}
		return false;
	}

	/**
	 * 全局事件回调,非wifi下播放，给出提示
	 * @param event
	 */
	public void onEvent(MobileNetworkEvent event) {
		if (mVideoView != null && mVideoView.isPlaying()) {
			boolean allowPlay = SettingsUtils.getSettingsPrefs().autoPlayMode.get().intValue() != PrefsSetting.PLAY_MODE_WIFI_ONLY;//是否允许播放，依据为设置项中是否WIFI下播放
			if (MainTabActivity.sFirstLaunch == false && allowPlay) {
				ToastUtils.showError(mContext, mContext.getString(R.string.network_switchto_mobile));
				MainTabActivity.sFirstLaunch = true;
			}
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		if (mp != null) {
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			LogPrinter.logError("test", "width,height:" + mVideoWidth + mVideoHeight);
		}
	}

	/**
	 * 横竖屏宽高切换
	 *
	 * @param isPortrait
	 */
	public void updateAspectRatio(boolean isPortrait) {
		// For example, 1920 by 1080 gives 1.777 for the layout. The zero check keeps a float
		// division from producing Infinity or NaN before onPrepared has run.
		if (mVideoHeight != 0 && mVideoWidth != 0 && mVideoView != null) {
			mVideoView.updateLayoutSize(isPortrait, mVideoWidth / mVideoHeight);
		}
	}
}
