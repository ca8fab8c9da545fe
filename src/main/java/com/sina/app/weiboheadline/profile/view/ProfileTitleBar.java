/*
 * A profile title bar with a notification bell and red dot, a settings icon, a username text and a
 * background whose alpha can be changed. One onClick switches on view id, sending bell and
 * notice-area clicks to onNoticeClick and settings icon and settings-area clicks to
 * onSettingsClick. Clicks are ignored while no TitleListener is set.
 */
package com.sina.app.weiboheadline.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;

public class ProfileTitleBar extends RelativeLayout implements
		android.view.View.OnClickListener {

	/**
	 * 通知按钮
	 */
	private ImageView noticeBell;
	/**
	 * 标题栏背景
	 */
	private RelativeLayout titleBackground;
	/**
	 * 通知整块区域
	 */
	private RelativeLayout noticeContainer;

	/**
	 * 通知小红点
	 */
	private ImageView redDot;

	/**
	 * 设置图标
	 */
	private ImageView settingsIcon;
	/**
	 * 设置整块区域
	 */
	private RelativeLayout settingsContainer;

	/**
	 * 标题栏名字
	 */
	private TextView usernameView;

	private TitleListener titleListener;

	/**
	 * 构造方法
	 */
	public ProfileTitleBar(Context context) {
		this(context, null);
	}

	public ProfileTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfileTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.fragment_profile_title, this);

		noticeBell = (ImageView) findViewById(R.id.profile_noticebell);
		noticeBell.setOnClickListener(this);
		redDot = (ImageView) findViewById(R.id.profile_reddot);
		settingsIcon = (ImageView) findViewById(R.id.profile_settings);
		settingsIcon.setOnClickListener(this);
		usernameView = (TextView) findViewById(R.id.profile_username);
		titleBackground = (RelativeLayout) findViewById(R.id.rl_profile_title_bg);
		noticeContainer = (RelativeLayout) findViewById(R.id.rl_notice);
		noticeContainer.setOnClickListener(this);
		settingsContainer = (RelativeLayout) findViewById(R.id.rl_settings);
		settingsContainer.setOnClickListener(this);

	}

	/**
	 * Changes only the background's alpha, so the icons and the name stay opaque; 0 is fully
	 * transparent and 1 fully opaque.
	 */
	public void setTitleAlpha(float a) {
		titleBackground.setAlpha(a);
	}

	public void showRedDot() {
		redDot.setVisibility(VISIBLE);
	}

	public void hideRedDot() {
		redDot.setVisibility(GONE);
	}

	/**
	 * 显示标题栏用户名
	 */
	public void setTitleName(String s) {
		// Each call makes the name visible again after hideTitleName, which hides it without
		// clearing the text.
		usernameView.setVisibility(VISIBLE);
		usernameView.setText(s);
	}

	public void hideTitleName() {
		usernameView.setVisibility(GONE);
	}

	public interface TitleListener {
		void onNoticeClick();

		void onSettingsClick();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both the container and the inner icon are registered, so a tap on either one leads to a
		// single notice callback.
		case R.id.rl_notice:
		case R.id.profile_noticebell:
			if (titleListener != null) {
				titleListener.onNoticeClick();
			}
			break;
		case R.id.rl_settings:
		case R.id.profile_settings:
			if (titleListener != null) {
				titleListener.onSettingsClick();
			}
			break;

		default:
			break;
		}
	}

	public void setOnTitleListener(TitleListener titleListener) {
		this.titleListener = titleListener;
	}
}
