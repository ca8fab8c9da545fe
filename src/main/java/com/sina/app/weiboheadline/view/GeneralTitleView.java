/*
 * A title bar built in code: a back button at the left, a fixed square container at the right, and
 * a single-line centered title between them. The right container stacks an AttentionButton and a
 * TextView, and setMode picks which one is visible. setTitleName wraps the title in a
 * SpannableString with a fresh AlphaForegroundColorSpan. setRightViewAlpha then fades the bar
 * background, the button and the title together and enables the button only when fully opaque.
 * init builds every child, so in the layout editor, where init returns early, none of the setters
 * can be used.
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenor.notboringactionbar.AlphaForegroundColorSpan;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.utils.DipUtil;
import com.sina.app.weiboheadline.utils.LogUtil;
import com.sina.app.weiboheadline.utils.ViewIdGenerator;

/**
 * 标题栏控件
 * 可设置关注与取消关注按钮 设置标题文字 设置颜色 设置返回按钮, 按钮点击监听及其他事件的监听
 */
public class GeneralTitleView extends RelativeLayout {

    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#545454");

    /**
     * Starts as MODE_DEFAULT; init applies it through setMode so both right-side children begin
     * invisible.
     */
    int mode = MODE_DEFAULT;

    public static final int MODE_DEFAULT = 0x01;
    public static final int MODE_RIGHT_TEXT = 0x02;
    public static final int MODE_ATTENTION = 0x03;

    int rightImageRes;
    int rightBgRes;

    String rightText;
    String titleName;

    int titleColor = DEFAULT_TEXT_COLOR;
    AttentionButton rightButton;
    TextView rightTextView;
    ImageView backButton;
    FrameLayout rightContainer;

    TextView titleView;
    Drawable background;
    AlphaForegroundColorSpan alphaSpan;
    SpannableString spannableTitle;

    public GeneralTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public GeneralTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GeneralTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // In the layout editor no children are created and no attributes are read.
        if (isInEditMode()) {
            return;
        }

        //拦截标题栏上的点击
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Without attributes both strings are empty. With attributes but no value for a key, that
        // string stays null, which setTitleName turns into an empty title.
        if (attrs == null) {
            titleName = "";
            rightText = "";
        } else {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GeneralTitleView);
            if (array.hasValue(R.styleable.GeneralTitleView_titleName)) {
                titleName = array.getString(R.styleable.GeneralTitleView_titleName);
            }

            if (array.hasValue(R.styleable.GeneralTitleView_rightText)) {
                rightText = array.getString(R.styleable.GeneralTitleView_rightText);
            }

            titleColor = array.getColor(R.styleable.GeneralTitleView_titleColor, titleColor);
            array.recycle();
        }

        // The back button is this wide and as tall as the bar, giving a larger tap area than the
        // icon.
        final int backBtnWidth = DipUtil.getDimensionPixelSize(context, R.dimen.common_back_hitrect);

        backButton = new ImageView(context);
        backButton.setId(ViewIdGenerator.generateViewId());
        backButton.setImageResource(R.drawable.common_icon_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams lp = new LayoutParams(backBtnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(lp);
        addView(backButton);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action finishes the Activity only when the context is one;
                // otherwise the tap does nothing. setOnBackViewClickListener replaces it.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        rightContainer = new FrameLayout(context);
        rightContainer.setId(ViewIdGenerator.generateViewId());

        // The right container is a 34dp square, 12dp from the right edge and centered vertically.
        int rightSideMargin = LogUtil.dip2px(context, 12f);
        int rightSideSize = DipUtil.dip2px(context, 34f);

        // Both right-side children fill this container, so they overlap and setMode decides which
        // one is seen.
        RelativeLayout.LayoutParams lpRightContainer = new RelativeLayout.LayoutParams(rightSideSize,
                rightSideSize);
        lpRightContainer.rightMargin = rightSideMargin;
        lpRightContainer.addRule(RelativeLayout.CENTER_VERTICAL);
        lpRightContainer.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightContainer.setLayoutParams(lpRightContainer);
        addView(rightContainer);

        titleView = new TextView(context);
        titleView.setTextColor(titleColor);
        //统一字体大小 18sp
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // These padding values are raw pixels, not dp.
        titleView.setPadding(20, 0, 20, 0);
        RelativeLayout.LayoutParams titleLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        //标题位于返回按钮和右侧容器之间
        titleLayoutParam.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
        titleLayoutParam.addRule(RelativeLayout.LEFT_OF, rightContainer.getId());

        titleView.setLayoutParams(titleLayoutParam);
        // Called before the view is added so the title and its alpha span exist from the start.
        setTitleName(titleName);
        addView(titleView);

        // Must run before setMode, which changes the visibility of the views created here.
        initRightViews(context);
        setMode(mode);

    }

    /**
     * Both children go into rightContainer; the attention button is added first, so the text view
     * is drawn above it.
     */
    protected void initRightViews(Context context) {
        rightButton = new AttentionButton(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        rightButton.setLayoutParams(layoutParams);
        rightContainer.addView(rightButton);

        rightTextView = new TextView(context);
        rightTextView.setBackgroundColor(Color.MAGENTA);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rightTextView.setLayoutParams(layoutParams);
        rightContainer.addView(rightTextView);
    }

    /**
     * 设置Mode
     *
     * @param mode {@link #MODE_ATTENTION},{@link #MODE_RIGHT_TEXT},{@link #MODE_DEFAULT}
     */
    public void setMode(int mode) {
        this.mode = mode;
        // INVISIBLE rather than GONE keeps the container's space, so the title width does not
        // change between modes.
        if (this.mode == MODE_ATTENTION) {
            rightTextView.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else if (this.mode == MODE_RIGHT_TEXT) {
            rightTextView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            // Reapplies the stored right text so text set through attributes appears when this
            // mode is turned on.
            setTitleRightText(rightText);
        } else {
            rightTextView.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleRightText(String text) {
        this.rightText = text;
        rightTextView.setText(rightText);
    }

    public void setTitleRightImageSrc(int res) {
        this.rightImageRes = res;
        rightButton.setImageResource(rightImageRes);
    }

    public void setTitleRightImageBg(int res) {
        this.rightBgRes = res;
        rightButton.setBackgroundResource(rightBgRes);
    }

    /**
     * Affects the whole right container, whichever mode is active.
     */
    public void setTitleRightVisibility(int visibility) {
        rightContainer.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRightViewAlpha(float alpha) {
        Logger.debug("GeneralTitleView", "alpha是：" + alpha);
        // Example: alpha 0.5 gives 127 (rounded down from 127.5). alpha should be within 0 to 1.
        int background_alpha = (int) (alpha * 255);

        // The first call keeps the current background and later calls reuse it, so a background
        // must be set before the first call.
        if (background == null) {
            background = this.getBackground();
        }
        background.setAlpha(background_alpha);
        this.setBackgroundDrawable(background);
        // Only exactly 1 enables the button, so a partly faded bar ignores taps on it.
        if (alpha == 1) {
            rightButton.setEnabled(true);
        } else {
            rightButton.setEnabled(false);
        }
        rightButton.setButtonAlpha(background_alpha);
        alphaSpan.a(alpha);
        // The span covers the whole title and is set again on each call so the new alpha shows.
        spannableTitle.setSpan(alphaSpan, 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableTitle);
    }

    public void setTitleName(String name) {
        this.titleName = name;
        // null becomes an empty string, so the span length and setText never get null.
        spannableTitle = new SpannableString(titleName == null ? "" : titleName);
        // A fresh span is made for each title, so an earlier fade is not applied to it until
        // setRightViewAlpha runs again.
        alphaSpan = new AlphaForegroundColorSpan(titleColor);
        titleView.setText(spannableTitle);
    }

    public void setTileBarBackgroundColor(int color) {
        this.setBackgroundColor(color);
    }

    public void setBackBtnImageResource(int res) {
        backButton.setImageResource(res);
    }

    /**
     * Replaces the default back action that finishes the Activity.
     */
    public void setOnBackViewClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnTitleRightViewClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

}
