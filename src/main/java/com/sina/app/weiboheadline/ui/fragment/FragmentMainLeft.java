/*
 * Drives the side menu: the user header, the no-pic switch, and entries for collection, font size
 * and settings. The host Activity must implement LoginListener and LeftShowToastViewListener,
 * which handle login, user-info loading and toasts. When logged in, the header is filled from the
 * local database or, failing that, from a LoadUserInfoSuccessEvent after the host loads the user;
 * logout events reset it. Login results arrive through the AuthCallback methods, which also manage
 * the static quick-login flags.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.LoadUserInfoSuccessEvent;
import com.sina.app.weiboheadline.event.LoginOutEvent;
import com.sina.app.weiboheadline.event.NoPicEvent;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ClickFontAdjustAction;
import com.sina.app.weiboheadline.log.action.ClickSettingsAction;
import com.sina.app.weiboheadline.log.action.OpenNoPicModeAction;
import com.sina.app.weiboheadline.log.action.VisitCollectionAction;
import com.sina.app.weiboheadline.login.AuthDialogListener;
import com.sina.app.weiboheadline.ui.activity.CollectionActivity;
import com.sina.app.weiboheadline.ui.activity.SettingActivity;
import com.sina.app.weiboheadline.ui.activity.SettingFontSizeActivity;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.EmotionUtils;
import com.sina.app.weiboheadline.utils.ImageUtil;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

public class FragmentMainLeft extends Fragment implements View.OnClickListener, AuthDialogListener.AuthCallback {
	private static final String TAG = "FragmentMainLeft";
    /**
     * Taken once when the class loads and shared by every instance of this fragment.
     */
    private static DatabaseUtil mDatabaseUtil = DatabaseUtil.getInstance();
	private View mRootView;
	private RelativeLayout rlLoginBody;
	private View mCollect;
	private View mFont;
	private SwitchButton mNoPicCheckBox;
	private View mSetting;
	private TextView mFontText;
	private TextView mUserName;
	private TextView mUserDescriptor;
	private ImageView mImageAvatar;
	private User mUser;
	private LoginListener mLoginListener;

	/**
	 * Quick-login flags that the old main tab (ui/activity/ActivityMainTab, not in the build) kept;
	 * a host starting a quick login sets both.
	 */
	public static boolean isQuick, isFirst;
	private LeftShowToastViewListener mLeftShowToastViewListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Both casts throw ClassCastException unless the host implements the interface, so the
		// host must implement both.
		mLeftShowToastViewListener = (LeftShowToastViewListener) activity;
		mLoginListener = (LoginListener) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_mainleft, container,
				false);
		// Registered here so the onEvent methods below receive user-info and logout events;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);

		mUserName = (TextView) mRootView.findViewById(R.id.tvUserName);
		mUserDescriptor = (TextView) mRootView.findViewById(R.id.tvUserDescriptor);
		mNoPicCheckBox = (SwitchButton) mRootView.findViewById(R.id.sb_nopic);
		boolean nopic = SharedPreferencesUtil.getSetting().no_pic.getVal().booleanValue();
		mNoPicCheckBox.setChecked(nopic);
		// A change saves the setting and posts a NoPicEvent so subscribers can redraw. Turning it
		// on also records an action through ActionUtils.
		mNoPicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView == mNoPicCheckBox) {
					if(isChecked){
						ActionUtils.saveAction(new OpenNoPicModeAction());
					}
					SharedPreferencesUtil.getSetting().no_pic.setVal(isChecked).commit();
					EventBus.getDefault().post(new NoPicEvent());
				}
			}
		});
		
		rlLoginBody = (RelativeLayout) mRootView.findViewById(R.id.rlLoginBody);
		rlLoginBody.setOnClickListener(this);

		mCollect = mRootView.findViewById(R.id.rl_collection);
		mCollect.setOnClickListener(this);
		mSetting = mRootView.findViewById(R.id.rl_setting);
		mSetting.setOnClickListener(this);
		mFont = mRootView.findViewById(R.id.rl_fontsize);
		mFont.setOnClickListener(this);
		mFontText = (TextView) mRootView.findViewById(R.id.tv_fontsize);
		mImageAvatar = (ImageView) mRootView.findViewById(R.id.ivUserPhoto);

		if (HeadlineApplication.isLogin) {
			// A stored user fills the header at once. With none stored the host is asked to load
			// it, and the result arrives in onEvent(LoadUserInfoSuccessEvent).
			mUser = mDatabaseUtil.queryUser();
			if(!CommonUtils.isEmpty(mUser)){
				mUserName.setText(mUser.getUsername());
				if (!TextUtils.isEmpty(mUser.getDescription())) {
					// Emotion codes in the description are rendered into the spannable text before
					// the descriptor label is put in front.
					SpannableString content = new SpannableString(mUser.getDescription());
					EmotionUtils.faceableContent(getActivity(), content, 0, content.length(), -1);
					mUserDescriptor.setText(TextUtils.concat(getString(R.string.fragment_user_descriptor), content));
				} else {
					mUserDescriptor.setText(getString(R.string.temp_no_introduce));
				}
				mUserDescriptor.setVisibility(View.VISIBLE);
				loadAvatar(mUser.getAvatar_large());
			}else{
                mLoginListener.loadUserInfo();
            }
		}

		
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The font label is refreshed because the font size screen may have changed it. Login
		// results reach this fragment only when a host passes it to AuthDialogListener.setCallback.
		initFontTextView();
	}

	private void loadAvatar(String url) {
		ImageLoader.getInstance().displayImage(url,mImageAvatar, ImageUtil.avatarOptions);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rlLoginBody: // 登录布局
			// Clicks do nothing while logged in. Login is refused with a network toast only when
			// the com.sina.weibo package is not installed and there is no network; with that
			// package installed, it goes ahead offline.
			if (!HeadlineApplication.isLogin) {
				if(!CommonUtils.appIsInstalled(getActivity(), "com.sina.weibo") && !CommonUtils.isNetworkConnected(getActivity())){
					mLeftShowToastViewListener.showToastView(false, getString(R.string.network_error));
				}else{
					mLoginListener.login();
				}
			}
			break;
		case R.id.rl_collection:
			// Each menu entry records its action, opens its screen and uses the same transition
			// animations.
			ActionUtils.saveAction(new VisitCollectionAction());
			intent = new Intent(getActivity(), CollectionActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition( R.anim.anim_feedback_in,  R.anim.anim_settingback_out);
			break;
		case R.id.rl_fontsize:
			ActionUtils.saveAction(new ClickFontAdjustAction());
			intent = new Intent(getActivity(), SettingFontSizeActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition( R.anim.anim_feedback_in,  R.anim.anim_settingback_out);
			break;
		case R.id.rl_setting:
			ActionUtils.saveAction(new ClickSettingsAction());
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition( R.anim.anim_feedback_in,  R.anim.anim_settingback_out);
			break;
		default:
			break;
		}
	}

	private void initFontTextView() {
		String size = SharedPreferencesUtil.getFontSize(getActivity());
		// The stored size is parsed as an int, so a non-numeric value throws
		// NumberFormatException. 15, 17, 19 and 21 map to the four labels, and any other value
		// leaves the label as it was.
		switch (Integer.parseInt(size)) {
		case 15:
			mFontText.setText(R.string.font_small);
			break;
		case 17:
			mFontText.setText(R.string.font_middle);
			break;
		case 19:
			mFontText.setText(R.string.font_big);
			break;
		case 21:
			mFontText.setText(R.string.font_huge);
			break;
		default:
			break;
		}
	}

    @Override
    public void onLoginSuccess() {
    	// A successful login ends a quick-login attempt by clearing both flags.
    	if(isQuick){
    		isFirst = false;
    		isQuick = false;
    	}
    }

    @Override
    public void onLoginFailure(String reason) {
        // Results arriving after the fragment is detached are dropped, since getString below needs
        // an attached fragment.
        if (!isAdded())
            return;
        // Only the login_exception reason is acted on; other reasons are ignored.
        if(getString(R.string.login_exception).equals(reason)){
        	// Offline with a toast listener, the network toast is shown and the quick-login
        	// attempt ends. Example: isQuick true with no network gives a toast and both flags
        	// false, with no retry.
        	if(!CommonUtils.isNetworkConnected(getActivity()) && mLeftShowToastViewListener!=null){
        		if(isAdded()){
        			mLeftShowToastViewListener.showToastView(false, getString(R.string.network_error));
        		}
        		isFirst = false;
        		isQuick = false;
        	}else if(isQuick){
        		if(!isFirst){
        			SharedPreferencesUtil.getSetting().isQuickLoginFailed.setVal(true).commit();
        			mLoginListener.login();
        		}
        		isFirst = false;
        		isQuick = false;
        	}
        }
    }

    @Override
    public void onLoginCancel() {
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Fills the header the same way onCreateView does for a stored user, avatar included.
	 */
	public void onEvent(LoadUserInfoSuccessEvent event){
       mUser =  event.getUser();
       mUserName.setText(mUser.getUsername());
       loadAvatar(mUser.getAvatar_large());
       if (!TextUtils.isEmpty(mUser.getDescription())) {
           SpannableString content = new SpannableString(mUser.getDescription());
           EmotionUtils.faceableContent(getActivity(), content, 0, content.length(), -1);
           mUserDescriptor.setText(TextUtils.concat(getString(R.string.fragment_user_descriptor), content));
       } else {
           mUserDescriptor.setText(getString(R.string.temp_no_introduce));
       }
       mUserDescriptor.setVisibility(View.VISIBLE);
    }
	
	public void onEvent(LoginOutEvent event){
        // INVISIBLE hides the description but keeps its space, so the header layout does not
        // shift.
        mImageAvatar.setImageResource(R.drawable.avatar_unlogin);
        mUserName.setText("点击登录");
        mUserDescriptor.setVisibility(View.INVISIBLE);
    }
	
	public interface LoginListener {
		public void loadUserInfo();

		public void login();
	}
	
	public interface LeftShowToastViewListener{
		public void showToastView(final boolean isCollect,final String toast);
	}

}
