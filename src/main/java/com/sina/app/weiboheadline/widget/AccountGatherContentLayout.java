/*
 * Drives the album page's header from the scroll offsets it receives as a HeaderScrollCallback. A
 * positive offset, a pull down, stretches the cover image past its base height. Zero or a negative
 * offset slides the header up to a capped limit and turns that offset into a collapse ratio
 * between 0 and 1. The ratio sets the title alpha passed to the TitleAlphaListener and recolours
 * the bottom bar once the header is fully collapsed. The pixel sizes are read into static fields
 * each time an instance is built outside the layout editor, so all instances share them.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.fragment.AccountGatherBaseFragment.HeaderScrollCallback;
import com.sina.app.weiboheadline.utils.DisplayUtils;

/**
 * 用于专辑页头部内容，会转换的那部分.
 */
public class AccountGatherContentLayout extends FrameLayout implements HeaderScrollCallback {

    private View bottomBar;
    private ImageView coverImage;
    private Context context;
    private View header;
    private int lastScrollY = 0;
    private TitleAlphaListener titleAlphaListener;

    private int deltaScrollY = 0;// 距离上一个scrollY的改变值

    /**
     * Negative pixel limit for the header's upward shift: title bar height plus tab height minus
     * header height, e.g. 48 + 40 - 300 = -212.
     */
    public static int maxHeaderTranslation;
    public static int contentHeight;

    public AccountGatherContentLayout(Context context) {
        this(context, null);
    }

    public AccountGatherContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountGatherContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View.inflate(context, R.layout.account_gather_content, this);
        // In the layout editor, dimension loading and view lookups are skipped, so the child
        // fields stay null there.
        if (!isInEditMode()) {
            loadDimensions();
            bottomBar = findViewById(R.id.fl_bottom_bar);
            header = findViewById(R.id.fl_header);
            coverImage = (ImageView) findViewById(R.id.iv_cover_picture);
        }
    }

    void loadDimensions() {
        HeadlineApplication application = HeadlineApplication.getInstance();
        int headerHeight = DisplayUtils.getDimenPixelOffset(application, R.dimen.activity_account_gather_header_height);
        int tabHeight = DisplayUtils.getDimenPixelOffset(application, R.dimen.activity_account_gather_tab__height);
        maxHeaderTranslation = -headerHeight + DisplayUtils.getDimenPixelOffset(application, R.dimen.title_bar_height)
                + tabHeight;
        contentHeight = DisplayUtils.getDimenPixelOffset(application, R.dimen.activity_account_gather_head_content_height);
    }

    public void setOnTitleAlphaChangeListener(TitleAlphaListener alphaListener) {
        this.titleAlphaListener = alphaListener;
    }

    @Override
    public void onHeaderScrolled(int scrollY) {
        LogPrinter.logInfo("AccountGatherContentLayout", "scrollY:" + scrollY + ",MAX_HEADER_TRANSLATION:"
                + maxHeaderTranslation);
        if (scrollY > 0) {
            updateCoverHeight(scrollY);
        } else {
            // Caps the shift at the limit, e.g. -500 becomes -212, so the header never moves past
            // its collapsed position.
            scrollY = Math.max(scrollY, maxHeaderTranslation);
            // lastScrollY is not changed here; it only moves through setHeaderLastScrollY, so the
            // delta is measured from whatever value the caller last stored.
            deltaScrollY = lastScrollY - scrollY;
            header.setTranslationY(scrollY);
            LogPrinter.logInfo("AccountGatherContentLayout", "header偏移：" + scrollY);
            // Both values are negative, so the ratio is positive: -106 / -212 gives 0.5, meaning
            // half collapsed.
            float ratio = clamp(header.getTranslationY() / maxHeaderTranslation, 0.0f, 1.0f);
            LogPrinter.logInfo("AccountGatherContentLayout", "缩放比 ratio：" + ratio);
            // Alpha stays 0 until the ratio passes 0.8, then rises linearly to 1 at full collapse,
            // e.g. ratio 0.9 gives 0.5.
            float alpha = clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F);
            LogPrinter.logInfo("AccountGatherContentLayout", "标题的  alpha:" + alpha);
            if (titleAlphaListener != null) {
                titleAlphaListener.onTitleAlphaChanged(alpha);
            }

            // Only an exact ratio of 1, with the header at its limit, selects the collapsed
            // colour.
            if (ratio == 1.0) {
                bottomBar.setBackgroundColor(Color.parseColor("#eff6f5f4"));
            } else {
                bottomBar.setBackgroundColor(context.getResources().getColor(R.color.gray_color_f4f4f4));
            }
        }
    }

    @Override
    public void onHeaderReset() {
        updateCoverHeight(0);
    }

    public int getHeaderDeltaScrollY() {
        return deltaScrollY;
    }

    public int getHeaderLastScrollY() {
        return lastScrollY;
    }

    public void setHeaderLastScrollY(int scrollY) {
        this.lastScrollY = scrollY;
    }

    /**
     * Clamp the value to between the specified min and max.
     */
    public static float clamp(float value, float min, float max) {
        // If min is greater than max, min is returned.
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
            // The cast needs the cover image's params to be FrameLayout.LayoutParams; with null
            // params the height is left as it is.
            FrameLayout.LayoutParams params = (LayoutParams) coverImage.getLayoutParams();
            if (params != null) {
                // e.g. base height 400 and y 60 give a 460-pixel cover; y 0 restores the base
                // height, as onHeaderReset does.
                params.height = contentHeight + y;
                coverImage.setLayoutParams(params);
            }
        }
    }

    /**
     * 标题文字透明变化监听
     */
    public interface TitleAlphaListener {
        public void onTitleAlphaChanged(float alpha);
    }
}
