/*
 * Shows or hides on-screen controls, the action bar and the system bars. All timing goes through
 * one Handler. Hiding removes the controls at once and applies immersive system-UI flags 300 ms
 * later. Showing restores the layout flags at once and brings the controls back 300 ms later. Each
 * direction cancels the other's pending runnable. An auto-hide fires 100 ms after creation and is
 * pushed back to 3 s whenever the dummy button is touched.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.sina.app.weiboheadline.R;

/**
 * An example full-screen activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 */
public class FullScreenActivity extends Activity {

	/**
	 * Starts true in onCreate and is flipped only by hideControls and showControls.
	 */
	private boolean controlsVisible;
	private View controlsView;
	private View contentView;
	private final Handler handler = new Handler();
	/**
	 * At most one instance is pending, because scheduleAutoHide removes it before posting again.
	 */
	private final Runnable autoHideRunnable = new Runnable() {

		@Override
		public void run() {
			hideControls();
		}
	};

	private final Runnable hideSystemUiRunnable = new Runnable() {

		@SuppressLint("InlinedApi")
		@Override
		public void run() {
			contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	};

	private final Runnable showControlsRunnable = new Runnable() {

		@Override
		public void run() {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.show();
			}
			controlsView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_full_screen);

		controlsVisible = true;

		controlsView = findViewById(R.id.fullscreen_content_controls);
		contentView = findViewById(R.id.fullscreen_content);

		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleControls();
			}
		});

		findViewById(R.id.dummy_button).setOnTouchListener(touchListener);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The controls start visible and hide automatically 100 ms after creation.
		scheduleAutoHide(100);
	}

	private final View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			scheduleAutoHide(3000);
			// Returning false lets the button handle the touch normally while the auto-hide is
			// delayed.
			return false;
		}
	};

	private void toggleControls() {
		if (controlsVisible) {
			hideControls();
		} else {
			showControls();
		}
	}

	private void hideControls() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		controlsView.setVisibility(View.GONE);
		controlsVisible = false;
		// Drops a pending show, so a quick show followed by a hide does not bring the controls
		// back.
		handler.removeCallbacks(showControlsRunnable);
		handler.postDelayed(hideSystemUiRunnable, 300);
	}

	@SuppressLint("InlinedApi")
	private void showControls() {
		// Keeps the content laid out behind the status and navigation bars, so it does not shift
		// when the bars come back.
		contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		controlsVisible = true;

		// Cancels a pending immersive-flag change, so it cannot hide the bars again after this
		// show.
		handler.removeCallbacks(hideSystemUiRunnable);
		handler.postDelayed(showControlsRunnable, 300);
	}

	/**
	 * Schedules a call to hideControls() in delayMillis milliseconds, canceling any
	 * previously scheduled calls.
	 */
	private void scheduleAutoHide(int delayMillis) {
		handler.removeCallbacks(autoHideRunnable);
		handler.postDelayed(autoHideRunnable, delayMillis);
	}
}
