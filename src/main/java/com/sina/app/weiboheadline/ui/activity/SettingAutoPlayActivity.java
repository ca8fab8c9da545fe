/*
 * Lets the user choose one of three auto-play modes, stored in the settings prefs as
 * PrefsSetting.MODE_2 (the "all" row), MODE_1 (the "wifi" row) or MODE_0 (the "close" row).
 * onCreate reads the stored mode and marks its row with an icon. onItemSelected takes a tapped
 * row, writes that row's mode and redraws the marks. A back tap in the title bar and a swipe both
 * close the page through finish.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.dao.prefs.PrefsSetting;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;

public class SettingAutoPlayActivity extends SwipeActivity {

    /**
     * Selection marks for the three rows; showSelectedMode keeps exactly one of them visible.
     */
    private ImageView allIcon, wifiIcon, closeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_play);
        setSwipeAnyWhere(true);

        int autoPlayMode = SettingsUtils.getSettingsPrefs().autoPlayMode.get();

        allIcon = (ImageView) findViewById(R.id.iv_auto_play_all);
        wifiIcon = (ImageView) findViewById(R.id.iv_auto_play_wifi);
        closeIcon = (ImageView) findViewById(R.id.iv_auto_play_close);

        showSelectedMode(autoPlayMode);

        GeneralTitleView titleBar = (GeneralTitleView) findViewById(R.id.autoplay_setting_title_bar);
        titleBar.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingAutoPlayActivity.this.finish();
            }
        });
    }

    /**
     * Each row saves its mode with apply(), which writes in the background, then redraws from the
     * constant rather than re-reading prefs. Views with any other id are ignored and change
     * nothing.
     */
    public void onItemSelected(View view) {
        switch(view.getId()) {
            case R.id.rl_auto_play_all:
                SettingsUtils.getSettingsPrefs().autoPlayMode.put(PrefsSetting.MODE_2).apply();
                showSelectedMode(PrefsSetting.MODE_2);
                break;

            case R.id.rl_auto_play_wifi:
                SettingsUtils.getSettingsPrefs().autoPlayMode.put(PrefsSetting.MODE_1).apply();
                showSelectedMode(PrefsSetting.MODE_1);
                break;

            case R.id.rl_auto_play_close:
                SettingsUtils.getSettingsPrefs().autoPlayMode.put(PrefsSetting.MODE_0).apply();
                showSelectedMode(PrefsSetting.MODE_0);
                break;
        }
    }

    @Override
    public void swipeFinish() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the slide transition replaces the default one.
        overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
    }

    /**
     * All three icons are hidden first so only one ends up visible. Any value other than MODE_2 or
     * MODE_1 falls to the last branch, so an unexpected stored value such as 7 shows the "close"
     * mark.
     */
    private void showSelectedMode(int mode) {
        allIcon.setVisibility(View.GONE);
        wifiIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);

        if (mode == PrefsSetting.MODE_2) {
            allIcon.setVisibility(View.VISIBLE);
        } else if (mode == PrefsSetting.MODE_1) {
            wifiIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.VISIBLE);
        }
    }
}
