/*
 * Runs Weibo single sign-on as soon as the page opens: onCreate builds the auth info and handler
 * and starts authorization, and onActivityResult hands the returned result back to the handler.
 * The inner listener then receives the outcome. On a valid token it stores the token, copies uid,
 * token and expiry into BaseConfig, and posts LoginSuccessEvent on the default EventBus. Success,
 * failure, cancel and error all close the page.
 */
package com.sina.app.weiboheadline.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.event.LoginSuccessEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.login.WeiboTokenStore;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import de.greenrobot.event.EventBus;

/**
 * 微博登陆鉴权的中间页面。
 * sso/WeiboLoginTask, which handed it a listener, is not in the build; this page only saves the
 * token and posts LoginSuccessEvent.
 */
public class WeiboAuthLoginActivity extends Activity {
	/** 微博鉴权对象 */
	private SsoHandler mSsoHandler;
	/** 微博登陆信息 **/
	private AuthInfo mAuthInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_auth_login);

		// The arguments are the app key, the redirect URL and the requested scope, in that order.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
							"http://app.example/oauth/gettoken",
							"follow_app_official_microblog");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		
		// Authorization starts without waiting for user input, so the layout is only a backdrop
		// while the Weibo flow runs.
		mSsoHandler.authorize(new ExtendedWeiboAuthListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null) {
			// Without this forwarding the listener would never receive the result of a single
			// sign-on round trip through the Weibo client.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public class ExtendedWeiboAuthListener implements WeiboAuthListener {
		private static final String TAG = "MovieAuthListener";
		Oauth2AccessToken mAccessToken;

		@Override
		public void onComplete(Bundle values) {
			// The token is parsed from the result bundle; isSessionValid decides whether this
			// counts as a login.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// The token is saved and BaseConfig filled before LoginSuccessEvent is posted, so
				// subscribers reading either one see the new login.
				WeiboTokenStore.saveToken(HeadlineApplication.getApplication(), mAccessToken);

				BaseConfig.uid = mAccessToken.getUid();
				BaseConfig.token = mAccessToken.getToken();
				BaseConfig.expireTime = mAccessToken.getExpiresTime();

				LogPrinter.i(TAG, "保存了token信息");
				//整个应用内，账号新登陆发送一个登陆消息
				EventBus.getDefault().post(new LoginSuccessEvent());

				String s;
				// An expiry with more than 10 digits is treated as milliseconds and divided by
				// 1000, e.g. 1700000000000 becomes 1700000000; a 10-digit value is kept as is.
				if (String.valueOf(BaseConfig.expireTime).length() > 10) {
					s = (BaseConfig.expireTime / 1000) + "";
				} else {
					s = BaseConfig.expireTime + "";
				}

			} else {
				// An invalid session falls through here; the code value defaults to empty, and
				// only whether it was present is logged.
				String code = values.getString("code", "");

				LogPrinter.i(TAG, "收到了code信息：" + (code.length() > 0));
			}
			
			// finish runs on both branches, so the page never stays open after a completed
			// authorization.
			WeiboAuthLoginActivity.this.finish();
		}

		@Override
		public void onCancel() {
			WeiboAuthLoginActivity.this.finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Errors are logged before the page closes; a cancel closes it without logging.
			LogPrinter.i(TAG, "授权异常：" + e.getMessage());
			WeiboAuthLoginActivity.this.finish();
		}

	}
	
}
