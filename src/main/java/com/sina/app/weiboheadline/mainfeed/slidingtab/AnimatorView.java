/*
 * Draws a tab's background in one fill color: a rounded rectangle over the tab plus a strip
 * indicatorHeight tall along its bottom edge. The mode field decides how much of the rectangle
 * shows. Normal mode draws the whole tab when selected, setProgress draws a part of it, and
 * startAnimation starts a ten-frame slide. The slide keeps redrawing itself through invalidate,
 * calls the listener at its fifth frame and returns to normal mode at its tenth.
 */
package com.sina.app.weiboheadline.mainfeed.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class AnimatorView extends FrameLayout {

	/**
	 * Static, so every instance shares these corner radii, and each new instance rewrites them in
	 * initPaint.
	 */
	private static float radiusX = 0;
	private static float radiusY = 0;
	private Paint paint;
	private static int indicatorHeight = TabStyle.indicatorHeight;
	private int bgColor = 0x00000000;
	private CharSequence tabText;
	private boolean selected = false;
	private int mode = 0x01;
	private static final int mode_normal = 0x01;
	private static final int mode_animation = 0x02;
	private static final int mode_progress = 0x03;

	private float progress = 0;
	private int frame = 0;

	public AnimatorView(Context context, boolean mSelected) {
		super(context);
		selected = mSelected;
		initPaint();
	}

	public void setBgColor(int color) {
		bgColor = color;
	}

	/**
	 * 开始播放动画
	 * 
	 * @param isSelected
	 *            是否是选中状态的动画
	 * @param hasAnimation
	 *            是否需要动画
	 */
	public void startAnimation(boolean isSelected, boolean hasAnimation) {
		selected = isSelected;
		// Without animation, the next draw shows the end state at once; frame is cleared so that a
		// slide restarted partway begins again from its first step.
		mode = hasAnimation ? mode_animation : mode_normal;
		frame = 0;
		this.invalidate();
	}

	public void setProgress(float p) {
		mode = mode_progress;
		progress = p;
		invalidate();
	}

	protected void initPaint() {
		radiusX = DisplayUtils.dpToPx(2.0F);
		radiusY = DisplayUtils.dpToPx(2.0F);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		setWillNotDraw(false);
	}

	public void setTabText(CharSequence tabName) {
		tabText = tabName;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(bgColor);
		drawTab(canvas);
	}

	void drawTab(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();
		Logger.d("AnimatorView", "标签为：" + tabText + ",height:" + height + ",width:" + width);
		if (mode == mode_normal) {
			if (selected) {
				RectF rectF = new RectF();
				rectF.set(0, 0, width, height);
				canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
				// 画导航的指示线
				canvas.drawRect(0, height - indicatorHeight, width, height, paint);
			} else {
				canvas.drawRect(0, height - indicatorHeight, width, height, paint);
			}
		} else if (mode == mode_progress) {
			// A progress of 0 fills the whole tab and 1 leaves no rectangle; with height 40,
			// progress 0.25 puts the top edge at 10.
			int top = Math.round(progress * height);
			RectF rectF = new RectF();
			rectF.set(0, top, width, height);
			canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
			// 画导航的指示线
			canvas.drawRect(0, height - indicatorHeight, width, height, paint);
		} else
			drawAnimation(canvas);
	}

	void drawAnimation(Canvas canvas) {
		frame++;
		final int height = getHeight();
		final int width = getWidth();
		Logger.d("AnimatorView", "有动画：标签为：" + tabText + ",height:" + height + ",width:" + width);
		Logger.e("AnimatorView", "time:" + System.currentTimeMillis());
		// Each frame moves the top edge by a tenth of the height. With height 40 at frame 3,
		// offsetF is 12, so a selected tab's top sits at 28 and grows upward, while an unselected
		// tab's top sits at 12 and shrinks.
		float offsetF = (height / 10.0f) * frame;
		int offset = 0;
		if (selected) {
			offset = height - Math.round(offsetF);
			Logger.d("AnimatorView", "被选中，offset:" + offset);
		} else {
			offset = Math.round(offsetF);
		}
		Logger.d("AnimatorView", "left:0,top:" + offset + ",right:" + width + ",bottom:" + height);
		RectF rectF = new RectF();
		rectF.set(0, offset, width, height);
		canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
		// 画导航的指示线
		canvas.drawRect(0, height - indicatorHeight, width, height, paint);
		// frame is raised before this check, so frames 1 to 9 each request another draw and the
		// tenth returns to normal mode; the listener fires once, on the fifth frame.
		if (frame < 10) {
			if (frame == 5 && listener != null) {
				listener.onMiddle(selected);
			}
			invalidate();
		} else {
			resetAnimation();
		}
	}

	void resetAnimation() {
		mode = mode_normal;
		frame = 0;
	}

	AnimationMiddleListener listener;

	public void setOnAnimationMiddleListener(AnimationMiddleListener listener) {
		this.listener = listener;
	}

	interface AnimationMiddleListener {
		public void onMiddle(boolean isSelected);
	}
}
