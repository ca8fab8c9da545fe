/*
 * Drives the tag detail page's header from scroll offsets received as a HeaderScrollCallback. A
 * positive offset stretches the cover image and, once it passes a 100 dp threshold, fires
 * onThresholdReached a single time. Zero or a negative offset slides the header layout up to a
 * capped limit and derives the title alpha from the collapse ratio. Another trigger needs both
 * onHeaderReset, which rearms canTrigger, and resetThreshold, which clears thresholdReached. Sizes
 * are read once into static fields when the class loads.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.fragment.AccountGatherBaseFragment.HeaderScrollCallback;
import com.sina.app.weiboheadline.utils.DisplayUtils;

/**
 * 用于标签详情页头部内容，会转换的那部分.
 */
public class TagDetailContentLayout extends FrameLayout implements HeaderScrollCallback {

    private TextView titleView;
    private AttentionButtonView attButton;
    private ImageView coverImage;
    private Context context;
    private TextView tvCount;

    private int lastScrollY = 0;
    private HeaderTitleListener titleListener;

    /**
     * Pull-down distance in pixels that must be exceeded to fire onThresholdReached.
     */
    private static int bottomThreshold = 0;

    private int deltaScrollY = 0;// 距离上一个scrollY的改变值

    private View shade;

    public static int maxHeaderTranslation;

    public static final int headerHeight;

    private boolean thresholdReached = false;
    private boolean canTrigger = true; // 避免重复触发，重置后才可再次触发

    private ViewGroup headerLayout;

    static {
        // Runs once at class load and needs the application instance to exist by then.
        Context context = HeadlineApplication.getInstance();
        int attentionHeaderHeight = context.getResources().getDimensionPixelOffset(R.dimen.activity_attention_header_height);
        DisplayUtils.getDimenPixelOffset(context, R.dimen.activity_account_gather_tab__height);
        // No tab height here, e.g. title bar 48 and header 250 give a limit of -202.
        maxHeaderTranslation = -attentionHeaderHeight + DisplayUtils.getDimenPixelOffset(context, R.dimen.title_bar_height);
        headerHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.activity_attention_header_height);
        bottomThreshold = DisplayUtils.dpToPx(100.0F);
    }

    public View getShade() {
        return shade;
    }

    public ImageView getIvCover() {
        return coverImage;
    }

    public AttentionButtonView getAttButton() {
        return attButton;
    }

    public TextView getTvCount() {
        return tvCount;
    }

    public TagDetailContentLayout(Context context) {
        super(context);
        initViews(context);
    }

    public TagDetailContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TagDetailContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.attention_detail_content, this);
        if (!isInEditMode()) {
            attButton = (AttentionButtonView) view.findViewById(R.id.attention_detail_head_button);
            titleView = (TextView) view.findViewById(R.id.attention_detail_head_title);
            coverImage = (ImageView) view.findViewById(R.id.attention_detail_head_image);
            headerLayout = (ViewGroup) view.findViewById(R.id.attention_detail_head_layout);
            shade = view.findViewById(R.id.attention_detail_head_image_shade);
            tvCount = (TextView) view.findViewById(R.id.attention_detail_head_conut_people);

            // The shade is shown whatever the layout declares.
            shade.setVisibility(VISIBLE);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onHeaderScrolled(int scrollY) {
        LogPrinter.logInfo("TagDetailContentLayout", "scrollY:" + scrollY + ",MAX_HEADER_TRANSLATION:"
                + maxHeaderTranslation);
        if (scrollY > 0) {
            updateCoverHeight(scrollY);
        } else {
            // e.g. -300 becomes -202, keeping the header at its collapsed position.
            scrollY = Math.max(scrollY, maxHeaderTranslation);
            // lastScrollY has no setter in this class and stays 0, so the delta is simply
            // -scrollY.
            deltaScrollY = lastScrollY - scrollY;
            headerLayout.setTranslationY(scrollY);
            LogPrinter.logInfo("TagDetailContentLayout", "header偏移：" + scrollY);
            // Both values are negative, e.g. -101 / -202 gives 0.5.
            float ratio = clamp(headerLayout.getTranslationY() / maxHeaderTranslation, 0.0f, 1.0f);
            LogPrinter.logInfo("TagDetailContentLayout", "缩放比 ratio：" + ratio);
            // Alpha stays 0 until the ratio passes 0.8 and reaches 1 at full collapse, e.g. 0.9
            // gives 0.5.
            float alpha = clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F);
            LogPrinter.logInfo("TagDetailContentLayout", "标题的  alpha:" + alpha);
            if (titleListener != null) {
                titleListener.onTitleAlphaChanged(alpha);
            }

        }
    }

    @Override
    public void onHeaderReset() {
        // Restores the cover's base height and lets the threshold fire again once resetThreshold
        // has also run.
        updateCoverHeight(0);
        canTrigger = true;
    }

    public int getHeaderDeltaScrollY() {
        return deltaScrollY;
    }

    public int getHeaderLastScrollY() {
        return lastScrollY;
    }

    /**
     * Clamp the value to between the specified min and max.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * 根据scrollY，动态更新显示的内容高度
     *
     * @param y 滚动高度
     */
    public void updateCoverHeight(int y) {
        // 只有y为正值时（下拉），需要调整图片高度
        if (y >= 0) {
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            if (params != null) {
                // e.g. base height 250 and y 40 give a 290-pixel cover.
                params.height = headerHeight + y;
                coverImage.setLayoutParams(params);
            }
            // e.g. if the threshold is 300 px, y 301 fires once; later pulls stay silent until
            // both flags are reset.
            if (!thresholdReached && canTrigger && bottomThreshold < y) {
                thresholdReached = true;
                canTrigger = false;
                if (titleListener != null) {
                    titleListener.onThresholdReached();
                }
            }
        }
    }


    /**
     * Clears only one of the two flags; canTrigger is rearmed by onHeaderReset.
     */
    public void resetThreshold() {
        thresholdReached = false;
    }


    public void setOnTitleListener(HeaderTitleListener listener) {
        this.titleListener = listener;
    }

    public TextView getTvTitle() {
        return titleView;
    }

    /**
     * 标题透明度变化及下拉超过阈值的回调
     */
    public interface HeaderTitleListener {
        public void onTitleAlphaChanged(float alpha);

        public void onThresholdReached();
    }
}
