/*
 * Font-size picker with four rows that save 22, 20, 18 or 16 through SettingsUtils.saveFontSize.
 * Each row's label is drawn at its own size as a preview. On creation the stored size is read and
 * the matching row gets a check icon; a tap saves the new size and moves the icon. The static
 * getFontSizeLabel maps the stored size to a display string using the same pairs of levels, so
 * callers can show the current choice without opening this screen.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;

/**
 * 设置字体大小
 */
public class SettingFontSizeActivity extends SwipeActivity implements View.OnClickListener {

    /**
     * Check icons for the four rows; showFontSizeIcon shows at most one of them.
     */
    private ImageView ivHuge;
    private ImageView ivBig;
    private ImageView ivMiddle;
    private ImageView ivSmall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fontsize);
        setSwipeAnyWhere(true);
        findViewById(R.id.rlHugeSize).setOnClickListener(this);
        findViewById(R.id.rlBigSize).setOnClickListener(this);
        findViewById(R.id.rlMiddleSize).setOnClickListener(this);
        findViewById(R.id.rlSmallSize).setOnClickListener(this);

        GeneralTitleView titleBar = (GeneralTitleView) findViewById(R.id.font_seize_setting_title_bar);
        titleBar.setOnBackViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingFontSizeActivity.this.finish();
            }
        });

        ((TextView)findViewById(R.id.tvHuge)).setTextSize(22);
        ((TextView)findViewById(R.id.tvBig)).setTextSize(20);
        ((TextView)findViewById(R.id.tvMiddle)).setTextSize(18);
        ((TextView)findViewById(R.id.tvSmall)).setTextSize(16);

        // Icons must be assigned before refreshFontSize, which sets their visibility.
        ivHuge = (ImageView) findViewById(R.id.ivHuge);
        ivBig = (ImageView) findViewById(R.id.ivBig);
        ivMiddle = (ImageView) findViewById(R.id.ivMiddle);
        ivSmall = (ImageView) findViewById(R.id.ivSmall);
        refreshFontSize();
    }

    private void refreshFontSize() {
        // Reads through the application context, the same context onClick saves with.
        int currentFontSize = SettingsUtils.getFontSize(getApplicationContext());
        showFontSizeIcon(currentFontSize);
    }

    /**
     * Levels are matched in pairs: 15–16 small, 17–18 middle, 19–20 big, 21–22 huge. So a stored
     * 17 marks the middle row just like 18. A value outside 15–22 hits the default branch and
     * leaves every icon as it was, so no row may be marked.
     */
    private void showFontSizeIcon(int level) {
        switch (level) {
            case 15:
            case 16:
                ivHuge.setVisibility(View.GONE);
                ivBig.setVisibility(View.GONE);
                ivMiddle.setVisibility(View.GONE);
                ivSmall.setVisibility(View.VISIBLE);
                break;
            case 17:
            case 18:
                ivHuge.setVisibility(View.GONE);
                ivBig.setVisibility(View.GONE);
                ivMiddle.setVisibility(View.VISIBLE);
                ivSmall.setVisibility(View.GONE);
                break;
            case 19:
            case 20:
                ivHuge.setVisibility(View.GONE);
                ivBig.setVisibility(View.VISIBLE);
                ivMiddle.setVisibility(View.GONE);
                ivSmall.setVisibility(View.GONE);
                break;
            case 21:
            case 22:
                ivHuge.setVisibility(View.VISIBLE);
                ivBig.setVisibility(View.GONE);
                ivMiddle.setVisibility(View.GONE);
                ivSmall.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row saves the upper value of its pair, e.g. the big row saves 20, which
        // showFontSizeIcon maps to ivBig. The icon is updated from the constant rather than by
        // re-reading the stored size.
        switch (v.getId()) {

            case R.id.rlHugeSize:
                SettingsUtils.saveFontSize(getApplicationContext(), 22);
                showFontSizeIcon(22);
                break;

            case R.id.rlBigSize:
                SettingsUtils.saveFontSize(getApplicationContext(), 20);
                showFontSizeIcon(20);
                break;

            case R.id.rlMiddleSize:
                SettingsUtils.saveFontSize(getApplicationContext(), 18);
                showFontSizeIcon(18);
                break;

            case R.id.rlSmallSize:
                SettingsUtils.saveFontSize(getApplicationContext(), 16);
                showFontSizeIcon(16);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest launch intent when
        // this activity instance is reused.
        setIntent(intent);
    }

    @Override
    public void swipeFinish() {
        finish();
    }

    /**
     * Uses the same level pairs as showFontSizeIcon, e.g. a stored 19 gives R.string.font_big. A
     * level outside 15–22 leaves fontSizeStr unset, so callers receive null and must handle it.
     */
    public static String getFontSizeLabel(Context context) {
        String fontSizeStr = null;
        int level = SettingsUtils.getFontSize(context);
        switch (level) {
            case 15:
            case 16:
                fontSizeStr = DisplayUtils.getStringById(context, R.string.font_small);
                break;

            case 17:
            case 18:
                fontSizeStr = DisplayUtils.getStringById(context, R.string.font_middle);
                break;

            case 19:
            case 20:
                fontSizeStr = DisplayUtils.getStringById(context, R.string.font_big);
                break;

            case 21:
            case 22:
                fontSizeStr = DisplayUtils.getStringById(context, R.string.font_huge);
                break;
            default:
                break;
        }

        return fontSizeStr;
    }
}
