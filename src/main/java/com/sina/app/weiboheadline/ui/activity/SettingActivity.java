/*
 * Shows the settings screen as a swipeable page and records how the user leaves it. A hardware
 * back press logs a "type:physics" action and then calls finish. finish logs "type:rightslide"
 * only when the inherited swipeFinished flag is true. The back key and swipeFinish both end in
 * finish, so the slide-out transition is applied in one place.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;

/**
 * 设置页面
 */
public class SettingActivity extends SwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSwipeAnyWhere(true);
        String uid="";

        // Page record uses the same page code, "10000290", as the two exit actions below, with an
        // empty uid.
        setPageActionInfo(new ActionRecord(uid, "10000290", "设置页"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionUtils.saveAction(new ObjectExtraAction("", "10000290", "type:physics"));
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void finish() {
        // swipeFinished is inherited from SwipeActivity, and only when it is true is the exit
        // logged as a right slide.
        if (swipeFinished) {
            ActionUtils.saveAction(new ObjectExtraAction("", "10000290", "type:rightslide"));
        }
        super.finish();
        // Called after super.finish() so this slide pair replaces the default close animation.
        overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
    }

    @Override
    public void swipeFinish() {
        finish();
    }
}
