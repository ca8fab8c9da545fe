/*
 * Follow button built from a centred text and a spinning loading icon inside a RelativeLayout. Its
 * look depends on a style type, read from XML or set with setCurType, and on a status that
 * setStatusNormal, setStatusLoading and setStatusFinish change. Each of those three first toggles
 * the two children and the spin animation, then calls updateView, which picks background, text,
 * colour, left icon and alpha for the type and status pair. Optional custom normal or followed
 * backgrounds, chosen by the caller's class, replace the built-in look, and the stored follow
 * status only affects the loading background of type 1.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.view.TagAndWeiboDetailTitleView;

/**
 * 用于实现微博头部用户关注按钮
 */
public class AttentionButtonView extends RelativeLayout {
    /**
     * 内容部分
     */
    private TextView textView;
    /**
     * 加载标志
     */
    private ImageView loadingIcon;

    private int followStatus = 0;//关注关系状态，影响载入状态时的背景

    /**
     * 正常状态时背景
     */
    private int normalBackground;
    /**
     * 完成状态时背景
     */
    private int finishBackground;
    /**
     * 加载动画
     */
    private RotateAnimation loadingAnimation;
    /**
     * 按钮样式类型（0、1、2）
     */
    private int curType = 0;
    /**
     * 当前状态：0代表未关注状态，1代表载入状态，2代表已关注状态
     */
    private int curStatus = 0;
    /**
     * context
     */
    private Context context;

    /**
     * 是否用小字体
     */
    private boolean smallText = false;

    public AttentionButtonView(Context context) {
        super(context);
        init(context);
    }

    public AttentionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init so the child views are built with the XML style type and
        // text size; the one-argument constructor keeps type 0 and normal text.
        readAttributes(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        buildChildViews();
        loadAnimation();
    }

    /**
     * 获取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attention_button);
        // Indexes 0 and 1 follow the order of the attention_button styleable; missing values fall
        // back to type 0 and normal text.
        curType = a.getInteger(0, 0);
        smallText = a.getBoolean(1, false);
        a.recycle();
    }

    /**
     * 创建所有子控件
     */
    private void buildChildViews() {
        // No updateView runs during construction, so the text stays empty until a status or type
        // is set.
        setBackgroundResource(R.drawable.title_bar_attention_btn_bg_selector); // 设置背景
        setGravity(Gravity.CENTER);
        textView = createTextView();
        loadingIcon = createLoadingIcon();

        addView(textView);
        addView(loadingIcon);
    }

    /**
     * 设置loading状态
     */
    public void setStatusLoading() {
        curStatus = 1;
        textView.setVisibility(INVISIBLE);
        loadingIcon.setVisibility(VISIBLE);
        loadingIcon.setAnimation(loadingAnimation);
        updateView();
    }

    /**
     * 设置Normal状态
     */
    public void setStatusNormal() {
        curStatus = 0;
        textView.setVisibility(VISIBLE);
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        updateView();

    }

    public void setStatusFinish() {
        curStatus = 2;
        textView.setVisibility(VISIBLE);
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        updateView();
    }

    /**
     * 创建content文字部分控制
     */
    private TextView createTextView() {
        TextView tv = new TextView(context);
        if (smallText) {
            // Sizes are in sp; type 2 overrides them with 12 on every updateView.
            tv.setTextSize(13);
        } else {
            tv.setTextSize(14);
        }
        tv.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams contentViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentViewLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tv.setLayoutParams(contentViewLP);
        return tv;
    }

    /**
     * 创建加载标识控制
     */
    private ImageView createLoadingIcon() {
        RelativeLayout.LayoutParams imageViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the icon is centred both ways.
        imageViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        imageViewLP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // The icon drawable is chosen once here; a later setCurType does not swap it, and types
        // other than 0 to 2 get no drawable.
        if (curType == 0) {

            imageView.setBackgroundResource(R.drawable.feed_attention_loading);
        } else if (curType == 1) {
            imageView.setBackgroundResource(R.drawable.icon_attention_loading_page_white);
        } else if (curType == 2) {
            imageView.setBackgroundResource(R.drawable.fresh_news_subscribe_loading);
        }
        imageView.setLayoutParams(imageViewLP);
        return imageView;
    }

    private void loadAnimation() {
        // The cast requires the anim_rotate resource to be a rotate animation.
        loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
    }

    /**
     * 状态变化时，改变其内容
     */
    public void updateView() {
        // Type or status values outside 0 to 2 change nothing.
        if (curType == 0) {
            if (curStatus == 0) {
                // A custom background only replaces the background; the text, colour, icon and
                // alpha keep whatever was set last.
                if (normalBackground != 0) {
                    setBackgroundResource(normalBackground);
                } else {
                    setBackgroundResource(R.drawable.bg_attention_button_orange_selector);
                    textView.setTextColor(getResources().getColor(R.color.color_primary_orange));
                    textView.setText("关注");
                    textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(2.0F));
                    setTextLeftDrawable(R.drawable.feed_attention_add);
                    setAlpha(1.0f);
                }
            } else if (curStatus == 1) {//载入状态
                // For type 0 the loading state drops the background, so only the spinning icon
                // shows.
                setBackgroundResource(0);
                setAlpha(1.0f);
            } else if (curStatus == 2) {//已关注
                if (finishBackground != 0) {
                    setBackgroundResource(finishBackground);
                } else {
                    setBackgroundResource(R.drawable.bg_attention_button_black_selector);
                    textView.setTextColor(Color.parseColor("#808080"));
                    textView.setText("已关注");
                    textView.setCompoundDrawables(null, null, null, null);
                    setAlpha(1.0f);
                }
            }
        } else if (curType == 1) {
            if (curStatus == 0) {//关注该TA
                RelativeLayout.LayoutParams imageViewLP = (LayoutParams) loadingIcon.getLayoutParams();
                // Centres the icon vertically with equal margins, e.g. height 60 and icon 20 give
                // 20 above and below; before layout both heights are 0, so nothing is set. The
                // margins stay in place for the loading state too.
                if ((getHeight() - loadingIcon.getHeight()) / 2 != 0) {
                    imageViewLP.setMargins(0, (getHeight() - loadingIcon.getHeight()) / 2, 0, (getHeight() - loadingIcon.getHeight()) / 2);
                }
                loadingIcon.setLayoutParams(imageViewLP);
                if (normalBackground != 0) {
                    setBackgroundResource(normalBackground);
                } else {
                    setBackgroundResource(R.drawable.bg_attention_button_white_selector);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setText("关注");
                    // Small type 1 buttons show the text without the plus icon.
                    if (!smallText) {
                        setTextLeftDrawable(R.drawable.icon_attention_add_page_white);
                    }

                    setAlpha(1.0f);
                }
            } else if (curStatus == 1) {//载入状态
                // Follow status 3 and 4 select their own loading backgrounds; any other value
                // keeps the white style.
                if (followStatus == 3) {
                    setBackgroundResource(R.drawable.btn_following_background);
                } else if (followStatus == 4) {
                    setBackgroundResource(R.drawable.btn_unfollow_background);
                } else {
                    setBackgroundResource(R.drawable.bg_attention_button_white_selector);
                }
                setAlpha(1.0f);
            } else if (curStatus == 2) {//已关注
                if (finishBackground != 0) {
                    setBackgroundResource(finishBackground);
                } else {
                    setBackgroundResource(R.drawable.bg_attention_button_white_selector);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setText("已关注");
                    textView.setCompoundDrawables(null, null, null, null);
                    // Type 1 shows the followed state at half opacity.
                    setAlpha(0.5f);
                }
            }
        } else if (curType == 2) {
            // Type 2 forces 12 sp on every update, ignoring smallText.
            textView.setTextSize(12);
            if (curStatus == 0) {//关注
                setBackgroundResource(R.drawable.shape_attention_button_fresh_news_bg);
                textView.setTextColor(Color.parseColor("#233347"));
                textView.setText("关注");
                textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(2.0F));
                setTextLeftDrawable(R.drawable.fresh_news_subscribe);
                setAlpha(1.0f);
            } else if (curStatus == 1) {//载入状态
                setBackgroundResource(R.drawable.shape_attention_button_fresh_news_bg);
                setAlpha(1.0f);
            } else if (curStatus == 2) {//已关注
                setBackgroundResource(R.drawable.shape_attention_button_fresh_news_subcribed_bg);
                textView.setTextColor(Color.parseColor("#A8AFBB"));
                textView.setText("已关注");
                textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(2.0F));
                setTextLeftDrawable(R.drawable.list_concern);
                setAlpha(1.0f);
            }
        }
    }

    private void setTextLeftDrawable(int res) {
        Drawable leftDrawable = getResources().getDrawable(res);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(leftDrawable, null, null, null);
    }

    public int getCurType() {
        return curType;
    }

    /**
     * Re-renders text and background for the new type but keeps the loading icon built for the old
     * one.
     */
    public void setCurType(int type) {
        curType = type;
        updateView();
    }
    public int getCurStatus(){
        return curStatus;
    }


    /**
     * The background depends on the caller's class; other objects leave the value unchanged, and
     * the change shows only at the next updateView.
     */
    public void setFinishDrawable(Object object) {
        if (object instanceof TagDetailContentLayout) {
            finishBackground = R.drawable.btn_following;
        } else if (object instanceof TagAndWeiboDetailTitleView) {
            finishBackground = R.drawable.ic_followed;
        }
    }

    public void setNormalDrawable(Object object) {
        if (object instanceof TagDetailContentLayout) {
            normalBackground = R.drawable.btn_unfollow;
        } else if (object instanceof TagAndWeiboDetailTitleView) {
            normalBackground = R.drawable.account_title_bar_right_attention_icon;
        }
    }

    /**
     * Does not re-render; the value is read only by the type 1 loading state on the next
     * updateView.
     */
    public void setIsFollow(int status){
        followStatus = status;
    }

}
