/*
 * Lists saved account names passed in the intent and lets the user switch to one of them through
 * the Weibo SDK's single sign-on. The names and uids arrive as two separate string lists and are
 * matched by position: tapping row n authorizes the uid at index n. The authorization result comes
 * back through onActivityResult and is forwarded to the same SsoHandler that started it.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.login.AuthDialogListener;
import com.sina.app.weiboheadline.ui.adapter.UserAccountAdapter;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;

public class SwitchUserActivity extends BaseActivity implements
		View.OnClickListener {

	private ArrayList<String> mUserNameList;
	private ArrayList<String> mUidList;
	private UserAccountAdapter mAdapter;
	private ListView mListView;
	public View mBackView;
	public AuthInfo mWeibo;
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_switch_user);
		mListView = (ListView) findViewById(R.id.user_list);
		mBackView = findViewById(R.id.switchuser_back_btn);
		mBackView.setOnClickListener(this);
		init();
	}

	public void init() {
		mWeibo = new AuthInfo(this, "YOUR_APP_KEY",
				"http://weibo.com", "");
		// The handler is kept in a field because onActivityResult must hand the result back to the
		// same instance.
		mSsoHandler = new SsoHandler(this, mWeibo);
		Intent intent = getIntent();
		if(intent!=null){
			mUserNameList = intent.getStringArrayListExtra("username_list");
			mUidList = intent.getStringArrayListExtra("uid_list");
		}
		mAdapter = new UserAccountAdapter(
				getApplicationContext());
		// With a missing or empty name list the adapter is left without names.
		if (mUserNameList != null && mUserNameList.size() > 0)
			mAdapter.setUsernameList(mUserNameList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Relies on uid_list having the same order and length as username_list.
                String uid = mUidList.get(position);
                mSsoHandler.quickAuthorize(uid, new AuthDialogListener(SwitchUserActivity.this));
			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.switchuser_back_btn:
			finish();
			overridePendingTransition(0, R.anim.zoom_out);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 讲授权的结果回调到第三方SDK内部
		if (mSsoHandler != null) {
			// Passes the returned result to the SDK so it can finish the authorization and notify
			// the AuthDialogListener given in quickAuthorize.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
