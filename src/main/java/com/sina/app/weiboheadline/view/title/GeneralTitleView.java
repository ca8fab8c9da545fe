/*
 * Builds a title bar in code: a back arrow, a centered single-line title, a right slot showing
 * either a text label or an image button, and an optional bottom divider. initView copies XML
 * attributes into fields first and then creates the children from them, so setters touching
 * children work only after construction. rightType selects the right slot's content, and the title
 * is held as a SpannableString with an alpha span, so setRightViewAlpha can fade background, title
 * and right button together.
 */
package com.sina.app.weiboheadline.view.title;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.view.AttentionButton;
import com.sina.common.R;
import com.sina.common.util.ColorUtils;

public class GeneralTitleView extends RelativeLayout {

    public static final int grayBackResId = R.drawable.activity_title_bar_gray_back;
    public static final int whiteBackResId = R.drawable.activity_title_bar_white_back;
    public static final int defaultTitleColor = Color.parseColor("#233347");

    ImageView backButton;

    LinearLayout rightContainer;

    AttentionButton rightImageButton;

    TextView rightTextView;

    TextView titleView;

    View dividerView;

    /**
     * Both ids are 0 during construction, so the image button has no image or background until the
     * setters supply them.
     */
    int rightImageRes;

    int rightImageBgRes;

    /**
     * Right-slot mode: 3 shows the image button, 2 the text label, and any other value hides both;
     * 1 is the default here and for the XML attribute.
     */
    int rightType = 1;

    int titleColor = defaultTitleColor;

    int rightTextColor = defaultTitleColor;

    String titleName = "";

    String rightText = "";

    private boolean hasDivider = true;

    /**
     * Replaced on each setTitleName and reused by setRightViewAlpha; both stay null until initView
     * has called setTitleName.
     */
    SpannableString titleSpannable;

    AlphaForegroundColorSpan titleSpan;

    public GeneralTitleView(Context context) {
        super(context);
        initView(context , null);
    }

    public GeneralTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GeneralTitleView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // In the layout editor no children are built, so every child-view field stays null there.
        if (isInEditMode()) {
            return;
        }

        // The handler only logs; having a listener makes the bar clickable, which is how taps on
        // its empty areas get consumed.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //防止穿透点击
                LogPrinter.logInfo("GeneralTitleView", "点击事件没有View处理");
            }
        });

        // Without attributes the field defaults stand, apart from both texts being reset to empty.
        if (attrs == null) {
            titleName = "";
            rightText = "";
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GeneralTitleView);
            // The hasValue checks keep the empty defaults when an attribute is absent, since
            // TypedArray.getString returns null then.
            if (typedArray.hasValue(R.styleable.GeneralTitleView_titleName)) {
                titleName = typedArray.getString(R.styleable.GeneralTitleView_titleName);
            }

            if (typedArray.hasValue(R.styleable.GeneralTitleView_rightText)) {
                rightText = typedArray.getString(R.styleable.GeneralTitleView_rightText);
            }
            titleColor = typedArray.getColor(R.styleable.GeneralTitleView_titleColor,
                    titleColor);
            rightTextColor = typedArray.getColor(R.styleable.GeneralTitleView_rightTextColor,
                    rightTextColor);
            rightType = typedArray.getInt(R.styleable.GeneralTitleView_rightType, 1);
            hasDivider = typedArray.getBoolean(R.styleable.GeneralTitleView_hasDivider, true);
            typedArray.recycle();
        }

        backButton = new ImageView(context);
        // A generated id lets other views be placed against the arrow, as WebviewTitleView does
        // with RIGHT_OF.
        backButton.setId(UiUtils.generateViewId());
        backButton.setImageResource(grayBackResId);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setPadding(DisplayUtils.dpToPx(12), 0, DisplayUtils.dpToPx(12), 0);
        RelativeLayout.LayoutParams back_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backButton.setLayoutParams(back_param);
        addView(backButton);
        // By default the arrow finishes the host only when it is a BaseActivity;
        // setOnBackViewClickListener replaces this handler.
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(context instanceof BaseActivity) {
                    ((BaseActivity)context).finish();
                }
            }
        });

        // Pinned to the right edge; its laid-out width later drives the title margins in
        // setTitleName.
        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setId(UiUtils.generateViewId());
        rightContainer.setPadding(DisplayUtils.dpToPx(12), 0, DisplayUtils.dpToPx(12), 0);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        param.addRule(ALIGN_PARENT_RIGHT);
        rightContainer.setLayoutParams(param);
        addView(rightContainer);

        titleView = new TextView(context);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title fills the bar but is inset by one bar height on each side, which keeps it
        // clear of the arrow and the right slot, and equal insets keep the text centered.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = DisplayUtils.getDimenPixelOffset(context , R.dimen.title_bar_height);
        params.rightMargin = DisplayUtils.getDimenPixelOffset(context , R.dimen.title_bar_height);
        titleView.setLayoutParams(params);
        // Runs before layout, so rightContainer.getWidth() is 0 here and the default insets above
        // are kept.
        setTitleName(titleName);
        addView(titleView);

        initRightView(context);
        setRightType(rightType);

        if(hasDivider) {
            //添加分割线
            dividerView = new View(context);
            // Built only when hasDivider is true; otherwise dividerView stays null, which the
            // background setters check.
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(0.5f));
            params.addRule(ALIGN_PARENT_BOTTOM);
            dividerView.setLayoutParams(params);
            dividerView.setBackgroundColor(getResources().getColor(R.color.navigation_bar_divider_color));
            addView(dividerView);
        }
    }

    /**
     * The image button and the text label share one FrameLayout centered in the container, and
     * setRightType picks which is visible. That FrameLayout becomes child 0 of rightContainer, the
     * default target of setOnTitleRightViewClickListener.
     */
    protected void initRightView(Context context) {
        FrameLayout imgRightContainer = new FrameLayout(context);
        rightImageButton = new AttentionButton(context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        rightImageButton.setLayoutParams(param);
        rightImageButton.setImageResource(rightImageRes);
        rightImageButton.setBackgroundResource(rightImageBgRes);
        imgRightContainer.addView(rightImageButton);


        rightTextView = new TextView(context);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setText(rightText);
        param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        rightTextView.setLayoutParams(param);
        rightTextView.setGravity(Gravity.CENTER);
        imgRightContainer.addView(rightTextView);

        imgRightContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightContainer.addView(imgRightContainer);
    }

    /**
     * Private, so after construction the mode changes only through setTitleRightText (2) and
     * setTitleRightImageSrc (3).
     */
    private void setRightType(int rightType) {
        this.rightType = rightType;
        if (this.rightType == 3) {
            rightTextView.setVisibility(GONE);
            rightImageButton.setVisibility(VISIBLE);
        } else if (this.rightType == 2) {
            rightTextView.setVisibility(VISIBLE);
            rightImageButton.setVisibility(GONE);
        } else {
            rightTextView.setVisibility(GONE);
            rightImageButton.setVisibility(GONE);
        }
    }

    public void setTitleRightText(String text) {
        rightText = text;
        rightTextView.setText(rightText);
        setRightType(2);
    }

    public void setTitleRightImageSrc(int res) {
        rightImageRes = res;
        rightImageButton.setImageResource(rightImageRes);
        setRightType(3);
    }

    /**
     * Changes only the background; unlike setTitleRightImageSrc it leaves the mode alone.
     */
    public void setTitleRightImageBg(int res) {
        rightImageBgRes = res;
        rightImageButton.setBackgroundResource(rightImageBgRes);
    }

    public void setTitleRightVisibility(int visibility) {
        rightContainer.setVisibility(visibility);
    }

    public void setTitleTextVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fades the white background, the right button's content and the title to one alpha; 0.5
     * becomes 127 for background and button, and the title span turns the same 0.5 into 127
     * itself.
     */
    public void setRightViewAlpha(float alpha)
    {
        LogPrinter.logInfo("GeneralTitleView" , "alpha是：" + alpha);
        int alphaInt = (int)(alpha * 255);
        setBackgroundColor(ColorUtils.withAlpha(getResources().getColor(R.color.WHITE), alphaInt));
        // Exact comparison: the button accepts taps only at full opacity, and any value below 1
        // disables it.
        if(alpha == 1)
        {
            rightImageButton.setEnabled(true);
        }
        else
        {
            rightImageButton.setEnabled(false);
        }

        rightImageButton.setContentAlpha(alphaInt);

        titleSpan.setAlpha(alpha);
        // Setting the span and the text again makes the title redraw at the new alpha; setSpan
        // with the same span object moves it rather than adding a second one.
        titleSpannable.setSpan(titleSpan, 0, titleSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(titleSpannable);
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
        // A new span at alpha 0 replaces the old one but is not attached, so a new title shows in
        // plain titleColor until setRightViewAlpha runs.
        titleSpannable = new SpannableString(titleName);
        titleSpan = new AlphaForegroundColorSpan(titleColor);
        titleView.setText(titleSpannable);

        //重新设置layout，防止title位置错误
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        // Margins are only ever widened here: a right slot of 150 px against a 132 px bar height
        // sets both margins to 150 px, keeping the title centered, while a narrower slot leaves
        // the previous margins in place.
        int width = rightContainer.getWidth();
        if(width > DisplayUtils.getDimenPixelOffset(getContext(), R.dimen.title_bar_height))
        {
            layoutParams.rightMargin = width;
            layoutParams.leftMargin = width;
        }
        titleView.setLayoutParams(layoutParams);
    }

    public void setTitleName(int resId) {
        setTitleName(getResources().getString(resId));
    }

    public void setTileBarBackgroundColor(int color) {
        this.setBackgroundColor(color);
        if (dividerView == null) {
            return;
        }
        if (color == Color.TRANSPARENT) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    public void setTileBarBackgroundColor(int color , boolean hasDivider) {
        this.setBackgroundColor(color);
        if (dividerView == null) {
            return;
        }
        if (!hasDivider) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    public void setBackBtnImageResource(int resId)
    {
        backButton.setImageResource(resId);
    }

    public void setOnBackViewClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnTitleRightViewClickListener(OnClickListener listener) {
        setOnTitleRightViewClickListener(listener, 0);
    }

    /**
     * Positions outside the container's children are ignored; with the slot built by initRightView
     * only position 0 exists.
     */
    public void setOnTitleRightViewClickListener(OnClickListener listener, int position) {
        if (position >= 0 && position < rightContainer.getChildCount()) {
            rightContainer.getChildAt(position).setOnClickListener(listener);
        }
    }

    public ImageView getIvBack() {
        return backButton;
    }

    public ImageView getIvRight() {
        return rightImageButton.getImageView();
    }

    public void setRightImageRootViewBackground(Drawable drawable) {
        rightImageButton.setRootBackground(drawable);
    }
}
