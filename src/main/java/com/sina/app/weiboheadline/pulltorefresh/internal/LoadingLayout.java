/*
 * Holds the header's state display for PullToRefreshBase, which calls reset when a refresh ends,
 * releaseToRefresh and pullToRefresh as a drag crosses the header's height, and refreshing when a
 * refresh starts. Each state method rewrites the text from the stored label, so a label set
 * through a setter appears only at the next state change. The arrow turn and its reverse are built
 * once in the constructor and reused.
 */
package com.sina.app.weiboheadline.pulltorefresh.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.pulltorefresh.PullToRefreshBase.Mode;

/**
 * The pull-to-refresh header: an arrow that turns over once the pull is long enough, a spinner
 * while refreshing, and the label of the current state.
 */
public class LoadingLayout extends FrameLayout
{

	/**
	 * Milliseconds for each arrow turn.
	 */
	private static final int ROTATE_DURATION = 150;

	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;

	/**
	 * Defaults, used until the matching setter replaces them.
	 */
	private String mPullLabel = "下拉刷新";
	private String mRefreshingLabel = "正在刷新...";
	private String mReleaseLabel = "松开刷新";

	private final Animation mRotateAnimation;
	private final Animation mResetRotateAnimation;

	public LoadingLayout(Context context, Mode mode)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);

		// The arrow points down for a pull down; released, it turns to point up.
		mRotateAnimation = new RotateAnimation(0, mode.canPullDown() ? -180 : 180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(ROTATE_DURATION);
		// Fill-after keeps the arrow at its end angle once the turn finishes, so it stays flipped
		// while the finger holds.
		mRotateAnimation.setFillAfter(true);

		mResetRotateAnimation = new RotateAnimation(mode.canPullDown() ? -180 : 180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mResetRotateAnimation.setInterpolator(new LinearInterpolator());
		mResetRotateAnimation.setDuration(ROTATE_DURATION);
		mResetRotateAnimation.setFillAfter(true);

		// Starts in the pull state: pull label, arrow shown, spinner hidden.
		reset();
	}

	public void reset()
	{
		mHeaderText.setText(mPullLabel);
		// Clearing the filled-after rotation puts the arrow straight back to its resting angle
		// without animating.
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	public void releaseToRefresh()
	{
		mHeaderText.setText(mReleaseLabel);
		// Any running turn is dropped first; the new turn always starts from angle 0.
		mHeaderImage.clearAnimation();
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	public void pullToRefresh()
	{
		mHeaderText.setText(mPullLabel);
		mHeaderImage.clearAnimation();
		mHeaderImage.startAnimation(mResetRotateAnimation);
	}

	public void refreshing()
	{
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.clearAnimation();
		// INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Only stores the label; the shown text stays until a state method runs.
	 */
	public void setPullLabel(String pullLabel)
	{
		mPullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel)
	{
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel)
	{
		mReleaseLabel = releaseLabel;
	}
}
