/*
 * Hosts the hot-recommendation fragment and routes card actions through one main-thread handler.
 * Cards call refresh and share results arrive by EventBus; both post messages to refreshHandler.
 * For what 6, 7 and 8 it runs a Weibo or WeChat share, for share outcome codes it shows a toast,
 * and it hands any other message back to the fragment. EventBus registration in onCreate and
 * unregistration in onDestroy bracket the onEvent methods, and isHotDynamicPage is true between
 * them. A rightward fling or the back key finishes the page with a reverse slide animation.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.GotoWXEntryActivityEvent;
import com.sina.app.weiboheadline.event.ShareResultEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.task.ShareTask;
import com.sina.app.weiboheadline.task.ShareWeiboTask;
import com.sina.app.weiboheadline.task.ShareWeixinTask;
import com.sina.app.weiboheadline.login.task.WeiboLoginTask;
import com.sina.app.weiboheadline.ui.fragment.FragmentHotDynamic;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.TopToastView;

import de.greenrobot.event.EventBus;

/**
 * 热门推荐页面
 */
@Deprecated
public class HotDynamicActivity extends BaseActivity implements
		FragmentHotDynamic.ShowToastViewListener,FragmentHotDynamic.talkWithHotDynamicActivity,BaseCardView.IRefreshCardView {

	/**
	 * Log tag passed to LogPrinter.
	 */
	private static final String TAG = "HotDynamicActivity";

	/**
	 * Declared in the layout, so it is found right after setContentView; refreshHandler checks it
	 * for null before every message.
	 */
	private FragmentHotDynamic fgHotDynamic;

	/**
	 * Created only when a Weibo share reports STATE_NOT_LOGIN, and kept so onActivityResult can
	 * forward the authorization result to it.
	 */
	private WeiboLoginTask loginTask;

	/**
	 * The top toast shown by showToastView; it is null-checked there because the layout lookup may
	 * fail.
	 */
	public TopToastView mToastView;
	/**
	 * Measured in dp and converted with DisplayUtils.dpToPx when compared; FLING_MIN_VELOCITY is
	 * compared directly with the detector's velocity.
	 */
	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 200;
	/**
	 * Static so other code can read it without a reference to the activity; it is set in onCreate
	 * and cleared in onDestroy.
	 */
	public static boolean isHotDynamicPage = false;
	private GestureDetector mDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_dynamic);
		fgHotDynamic = ((FragmentHotDynamic) getSupportFragmentManager().findFragmentById(R.id.fgHotDynamic));
		// Must pair with the unregister in onDestroy; EventBus delivers GotoWXEntryActivityEvent
		// and ShareResultEvent to the onEvent methods below.
		EventBus.getDefault().register(this);
		mToastView = (TopToastView) findViewById(R.id.dynamic_toastView);
		isHotDynamicPage = true;
		// Uses the application context so the detector holds no reference to the activity.
		mDetector =  new GestureDetector(getApplicationContext(), new MyGestureListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch before the children do, so a fling is caught even when a
		// child consumes the event; its result is ignored so normal dispatch continues.
		mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
		super.onNewIntent(intent);

	}

	@Override
	protected void onResume(){
		super.onResume();
		// The shared flag is set elsewhere; it triggers one adapter refresh and is then cleared,
		// so later resumes do not repeat the refresh.
		if (CommonUtils.getPageCardInfoStatus()){
			fgHotDynamic.notifyHeadlineAdapterChange();
			CommonUtils.setPageCardInfoStatus(false);
		}
	}

	@Override
	public void showToastView(boolean success, String content) {
		if (mToastView != null){
			mToastView.setContent(success, content);
			mToastView.show(true, true);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered first so no event reaches a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		isHotDynamicPage = false;
	}

	/**
	 * Opens the intent carried by the event, using the slide pair that backPress mirrors.
	 */
	public void onEvent(GotoWXEntryActivityEvent event) {
		LogPrinter.i("HotDynamicActivity","从热门推荐页面跳转到正文页面");
		startActivity(event.getIntent());
		overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through backPress so the closing animation matches the opening one.
		if(KeyEvent.KEYCODE_BACK==event.getKeyCode()
				){
			backPress();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void backPress() {
		this.finish();
		// The mirror of the animation pair used when opening another page in onEvent.
		overridePendingTransition(R.anim.anim_settingback_in, R.anim.anim_feedback_out);
	}

	public void onEvent(ShareResultEvent event) {
		if (event != null) {
			int type = event.getType();
			int result = event.getResult();
			// Type 1 is ignored; for types 2 and 3 the result code becomes the message what,
			// handled by the cases STATE_SHARE_SUCCESS to STATE_SHARE_BACK or otherwise passed to
			// the fragment.
			if (type != 1) {
				if (type == 2) {
					refreshHandler.sendEmptyMessage(result);
				} else if (type == 3) {
					refreshHandler.sendEmptyMessage(result);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// loginTask exists only after a Weibo share returned STATE_NOT_LOGIN; it gets every
			// result so it can complete authorization.
			if (loginTask != null){
				loginTask.onAuthResult(requestCode, resultCode, data);
			}
			// For request code 2, RESULT_OK shows success, result 1001 shows a network error when
			// offline and a failure toast otherwise, and other results show nothing.
			if (requestCode == 2) {
				if (resultCode == Activity.RESULT_OK) {
					showToastView(true, getString(R.string.share_success));
				} else if (1001 == resultCode) {
					if (!CommonUtils.isNetworkConnected(thisContext)) {
						showToastView(true, getString(R.string.network_error));
					} else {
						showToastView(false, getString(R.string.share_fail));
					}
				}
			}
		}catch (Exception e){
			LogPrinter.e(TAG,"loginTask  登陆onActivityResult异常",e);
		}
	}

	@Override
	public void refresh(Message msg) {
		LogPrinter.i(TAG,"刷新所有的card，refreshType="+msg.what);
		refreshHandler.sendMessage(msg);
	}

	/**
	 * Created on the main thread as a field initializer, so it binds to the main looper and can
	 * touch views directly.
	 */
	private Handler refreshHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (fgHotDynamic != null){
			try{
				switch (msg.what)
				{
				// Weibo share: STATE_NO_NET shows a network error, STATE_NOT_LOGIN logs in and
				// shares again on success, STATE_SHARING is only logged.
				case 6:
					// For what 6, 7 and 8, msg.obj must be a PageCardInfo; a wrong type raises an
					// exception that the catch below logs.
					PageCardInfo cardInfor = (PageCardInfo) msg.obj;
					// Final so the login callback can call share again on the same task after a
					// successful login.
					final ShareTask task = new ShareWeiboTask(thisContext,cardInfor, "", "","10000288");
					int state = task.share();
					if (state == ShareTask.STATE_NO_NET){
						showToastView(false, getString(R.string.network_error));
					}else if (state == ShareTask.STATE_NOT_LOGIN){
						loginTask=new WeiboLoginTask(thisContext, new WeiboLoginTask.LoginCallback() {
							@Override
							public void onLoginSuccess(int requestCode) {
								showToastView(true, getString(R.string.login_success));
								task.share();
							}

							@Override
							public void onLoginError(int requestCode, int errorCode, String msg) {
								showToastView(false, getString(R.string.share_fail));
							}

							@Override
							public void onLoginCancelled(int requestCode) {
							}
						});
						loginTask.login();
					}else if (state == ShareTask.STATE_SHARING){

						LogPrinter.i(TAG,"跳转页面，分享中");
					}
					break;
				case 7:
					PageCardInfo cardInforWX = (PageCardInfo) msg.obj;
					// The second argument 2 selects the WeChat chat share, while case 8 passes 3
					// for the Moments share.
					ShareWeixinTask wxTask = new ShareWeixinTask(thisContext,2, cardInforWX, "", "","10000288");
					int wxState = wxTask.share();
					if (wxState == ShareTask.STATE_NO_NET){
						showToastView(false, getString(R.string.network_error));
					}else if (wxState == ShareTask.STATE_SHARING){
						LogPrinter.i(TAG,"微信分享中");
					}
					break;
				case 8:
					PageCardInfo cardInforWXK = (PageCardInfo) msg.obj;
					ShareWeixinTask wxkTask = new ShareWeixinTask(thisContext,3, cardInforWXK, "", "","10000288");
					int wxkState = wxkTask.share();
					if (wxkState == ShareTask.STATE_NO_NET){
						showToastView(false, getString(R.string.network_error));
					}else if (wxkState == ShareTask.STATE_SHARING){
						LogPrinter.i(TAG,"朋友圈分享中");
					}
					break;
				case ShareTask.STATE_SHARE_SUCCESS:
					showToastView(true, getString(R.string.share_success));
					break;
				case ShareTask.STATE_SHARE_CANCEL:
					showToastView(false, getString(R.string.share_cancel));
					break;
				case ShareTask.STATE_SHARE_AUTH_DENIED:
					showToastView(false, getString(R.string.share_refuse));
					break;
				case ShareTask.STATE_SHARE_BACK:
					showToastView(false, getString(R.string.share_back));
					break;
				default:
					// Codes not handled here are card refresh requests that the fragment handles
					// itself.
					fgHotDynamic.refresh(msg);
					break;
				}
			}catch (Exception e){
				LogPrinter.e(TAG,"card消息处理异常",e);
			}
			}else {
				LogPrinter.i(TAG,"当前的Fragment为空");
			}
		}
	};

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			// The drag must go rightward further than 120 dp. At a density of 2 that is 240 px,
			// and a leftward drag gives a negative difference that never passes. The horizontal
			// speed must also exceed 200 in either direction.
			if(e2.getX()-e1.getX()>DisplayUtils.dpToPx(FLING_MIN_DISTANCE)
					&& Math.abs(velocityX)>FLING_MIN_VELOCITY
					){
				HotDynamicActivity.this.finish();
				overridePendingTransition(R.anim.anim_settingback_in, R.anim.anim_feedback_out);
			}

			// Returns true whether or not the page closed.
			return true;
		}
	}
}
