package com.sina.app.weiboheadline.mainfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.operation.OperationAdManager;
import com.sina.app.weiboheadline.utils.DisplayUtils;

/**
 * Feed title bar inflated from page_header, with a title view that fades and hides, and an
 * operation dot.
 */
public class FeedTitleBarLayout extends FrameLayout {

	Context appContext;
	Context context;
	private View operationDot;
	private View titleView;

	/**
	 * 工具条是否正在显示
	 */
	private boolean showing = false;
	/**
	 * Final, so every constructor resolves it from the application context before initView runs.
	 */
	private final int titleBarHeight;

	/**
	 * Simple constructor to use when creating a view from code.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public FeedTitleBarLayout(Context context) {
		super(context);
		titleBarHeight = DisplayUtils.getDimenPixelOffset(HeadlineApplication.getInstance(), R.dimen.title_bar_height);
		initView(context);
	}

	/**
	 * Constructor that is called when inflating a view from XML. This is called
	 * when a view is being constructed from an XML file, supplying attributes
	 * that were specified in the XML file. This version uses a default style of
	 * 0, so the only attribute values applied are those in the Context's Theme
	 * and the given AttributeSet.
	 * 
	 * <p>
	 * The method onFinishInflate() will be called after all children have been
	 * added.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public FeedTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleBarHeight = DisplayUtils.getDimenPixelOffset(HeadlineApplication.getInstance(), R.dimen.title_bar_height);
		initView(context);
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style. This
	 * constructor of View allows subclasses to use their own base style when
	 * they are inflating. For example, a Button class's constructor would call
	 * this version of the super class constructor and supply
	 * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
	 * theme's button style to modify all the base view attributes (in
	 * particular its background) as well as the Button class's attributes.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The default style to apply to this view. If 0, no style will
	 *            be applied (beyond what is included in the theme). This may
	 *            either be an attribute resource, whose value will be retrieved
	 *            from the current theme, or an explicit style resource.
	 */
	public FeedTitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		titleBarHeight = DisplayUtils.getDimenPixelOffset(HeadlineApplication.getInstance(), R.dimen.title_bar_height);
		initView(context);
	}

	private void initView(Context context) {
		appContext = HeadlineApplication.getInstance();
		this.context = context;
		inflate(this.context, R.layout.page_header, this);
		// In the layout editor the child lookups and OperationAdManager registration are skipped.
		if (!isInEditMode()) {
			titleView = findViewById(R.id.rl_title_img_text);
			operationDot = findViewById(R.id.dpv_operation_dot);
			// OperationAdManager gets the dot view here, once per inflation.
			OperationAdManager.getInstance().attachDotView(operationDot);
		}
	}

	public void setTitleTextOnClickListener(OnClickListener l) {
		titleView.setOnClickListener(l);
	}

	public int getTitleBarHeight() {
		return titleBarHeight;
	}

	/**
	 * total is taken as a scroll offset where more negative means further scrolled. The title
	 * stays fully opaque until it passes minus the bar height, and then fades out over the next
	 * half bar height. With a height of 100, total -125 gives alpha 0.5 and title alpha 0.5, and
	 * -150 or beyond gives title alpha 0.
	 */
	public void updateTitleAlpha(int total) {
		int headerViewHeight = getTitleBarHeight();
		float colorDrawHeight = -total - headerViewHeight;
		if (colorDrawHeight > 0) {
			float alpha = Math.min(colorDrawHeight / (0.5f * headerViewHeight),
					1);
			titleView.setAlpha(1 - alpha);
			Logger.d("FeedTitleBarLayout", "设置透明度为：" + alpha);
		} else {
			titleView.setAlpha(1);
		}
	}

	/**
	 * Only the title is hidden, so the bar itself stays visible while refreshing.
	 */
	public void setOnRefreshing() {
		this.hideTitleView();
	}

	public void setRefreshFinished() {
		this.show();
	}

	public void hideTitleView() {
		titleView.setVisibility(View.INVISIBLE);
	}

	/**
	 * INVISIBLE keeps the layout's space reserved.
	 */
	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Restores both the bar and the title, undoing hide() and hideTitleView().
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reports only what setIsShowing last stored. It is not tied to the view's actual visibility.
	 */
	public boolean isShowing() {
		return showing;
	}

	public void setIsShowing(boolean show) {
		showing = show;
	}

	/**
	 * 按 setIsShowing 记下的状态显示或隐藏标题栏
	 */
	public void applyShowingState() {
		if (showing) {
			show();
		} else {
			hide();
		}
	}
}
