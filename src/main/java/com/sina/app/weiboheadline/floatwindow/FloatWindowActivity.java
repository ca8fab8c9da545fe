/*
 * Hosts the floating news panel that the desktop float opens: it sets a container to two thirds of
 * the screen height and shows a content fragment in it. A settings fragment is added over the
 * content through the back stack, and the settings button swaps its icon for a back label to
 * match. The database's float-window-showing flag is set in onCreate and onStart and cleared in
 * onStop, so it follows the panel's visibility. An EventBus subscription held from onCreate to
 * onDestroy lets a WeChat-entry event, or a login request from the headline fragment, close the
 * panel and start another activity.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.GotoWXEntryActivityEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.activity.ActivityMainTab;
import com.sina.app.weiboheadline.ui.fragment.FragmentHeadline;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

public class FloatWindowActivity extends FragmentActivity implements FragmentHeadline.onRefreshListener, FragmentHeadline.AttentionLoginListener {

	protected static final String SETTING_PAGE_TAG = "setting_page_tag";
	protected static final String TAG = "FloatWindowActivity";
	private FloatContentFragment contentFragment;
	private FloatSettingsFragment settingsFragment;
	/**
	 * True while the settings fragment is on top; setSettingBackground reads it to choose icon or
	 * back label, so each change is followed by that call.
	 */
	private boolean isShowSettingPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which is where saved fragments are restored, so the flag is
		// already on while they start.
		DatabaseUtil.setOnShowFloatWindow(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_float_window);
		EventBus.getDefault().register(this);
		initFragment();
		initView();
		
		
	}
	
	@Override
	 protected void onStart() {
	     super.onStart();
	     DatabaseUtil.setOnShowFloatWindow(true);
	}

	private void initFragment() {
		View fl_content_container = findViewById(R.id.fl_content_container);
		// For example, a screen height of 1920 px gives a container 1280 px high.
		int contentHeight = HeadlineApplication.mScreenHeight * 2 / 3 ;  
		ViewGroup.LayoutParams containerParams = fl_content_container.getLayoutParams();
		containerParams.height = contentHeight;
		fl_content_container.setLayoutParams(containerParams);
		if (fl_content_container != null) {
			contentFragment = new FloatContentFragment();
			settingsFragment = new FloatSettingsFragment();
			// The launching intent's extras are handed straight to the content fragment.
			contentFragment.setArguments(getIntent().getExtras());
			// Only added when the container is empty; after re-creation the fragment manager has
			// already restored a fragment there, and adding again would stack a second copy.
			if (getSupportFragmentManager().findFragmentById(R.id.fl_content_container) == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.fl_content_container, contentFragment).commit();
			}
			// A restored back stack means the settings page was open, so the flag is rebuilt from
			// it instead of staying false.
			isShowSettingPage = getSupportFragmentManager().getBackStackEntryCount() > 0;
		}
	}

	@Override
	public void onBackPressed() {
		// Back pops the settings entry when one exists, so the flag and button are reset before
		// the superclass pops it or finishes the activity.
		if (isShowSettingPage) {
			isShowSettingPage = false;
		}
		setSettingBackground();
		super.onBackPressed();
	}

	private void initView() {
		// 整个Activity界面
		View contentView = findViewById(R.id.ll_content);
		// A tap on the outer area, outside the panel, closes the activity.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogPrinter.i(TAG, "点击了Activity  window");
				finish();
			}
		});
		View floatWindow = contentView.findViewById(R.id.ll_float_window);
		// Consuming every touch on the panel keeps it from reaching the outer view, whose click
		// would finish the activity.
		floatWindow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogPrinter.i(TAG, "onTouch触摸了Activity  window");
				return true;
			}
		});
		// 设置按钮
		ViewGroup rl_float_window_setting = (ViewGroup) findViewById(R.id.rl_float_window_setting);
		setSettingBackground();
		rl_float_window_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShowSettingPage) {
					// Settings is added over the content under SETTING_PAGE_TAG, so back or a
					// second tap can pop it while the content fragment stays underneath.
					getSupportFragmentManager().beginTransaction().add(R.id.fl_content_container, settingsFragment).addToBackStack(SETTING_PAGE_TAG).commit();
					isShowSettingPage = true;
					SharedPreferencesUtil.setClicWidgetSettingCount();
				} else {
					// Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the tagged entry
					// itself is popped too.
					getSupportFragmentManager().popBackStack(SETTING_PAGE_TAG, 1);
					isShowSettingPage = false;
				}
				setSettingBackground();
			}
		});
	}
	
	/**
	 * Shows exactly one of the gear icon and the back label; INVISIBLE rather than GONE keeps the
	 * button's size steady.
	 */
	private void setSettingBackground(){
		ViewGroup vg = (ViewGroup) findViewById(R.id.rl_float_window_setting);
		View iv_float_windos_setting = vg.findViewById(R.id.iv_float_windos_setting);
		View tv_float_window_back = vg.findViewById(R.id.tv_float_window_back);
		if (isShowSettingPage) {
			iv_float_windos_setting.setVisibility(View.INVISIBLE);
			tv_float_window_back.setVisibility(View.VISIBLE);
		} else {
			iv_float_windos_setting.setVisibility(View.VISIBLE);
			tv_float_window_back.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onLoading() {

	}

	@Override
	public void onComplete() {

	}

	/**
	 * Handles a login request: opens the main tab screen on category 14, the same category
	 * FragmentFloatHeadline gates on login, in a new task, then closes the panel.
	 */
	@Override
	public void login() {
//		关闭浮窗，打开主页面
		Intent intent = new Intent(this, ActivityMainTab.class);
		intent.setClass(this, ActivityMainTab.class);
		intent.putExtra("target_cate_id", 14);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Runs for each event posted while registered: the event's intent is tagged from_push 3 and
	 * started with a custom transition, then the panel closes.
	 */
	public void onEvent(GotoWXEntryActivityEvent event) {
		LogPrinter.d(TAG, "FLoatWindowGotoWXEntryActivityEvent");
		Intent intent = event.getIntent();
		intent.putExtra("from_push", 3);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);
		finish();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared in onStop rather than onDestroy so the flag turns off as soon as the panel is
		// hidden.
		DatabaseUtil.setOnShowFloatWindow(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate; without it the bus would keep this destroyed
		// activity and still deliver events to it.
		EventBus.getDefault().unregister(this);
	}

}
