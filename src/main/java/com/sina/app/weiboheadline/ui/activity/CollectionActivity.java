/*
 * Shows the collection list in a screen that can be dismissed by swiping anywhere. Every exit
 * path, whether the back key, onBackPressed or a swipe, ends in finish, which logs a right-slide
 * action when the exit came from a swipe and plays the exit animation. The back key gives a
 * playing video first chance to consume it; otherwise it is logged as a physical back and passed
 * to onBackPressed, which first lets the fragment leave edit mode.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;
import com.sina.app.weiboheadline.ui.fragment.FragmentCollection;
import com.sina.app.weiboheadline.video.VideoPlayManager;

public class CollectionActivity extends SwipeActivity {

    private FragmentCollection collectionFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        setSwipeAnyWhere(true);
        // Taken from the inflated layout, so it must run after setContentView; onBackPressed
        // relies on it being non-null.
        collectionFragment = (FragmentCollection) getSupportFragmentManager().findFragmentById(R.id.fgCollection);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // launch intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
         // Logs only when swipeFinished is true, so back-key exits are logged only through
         // onKeyDown.
         if (swipeFinished) {
             ActionUtils.saveAction(new ObjectExtraAction("", "30000025", "type:rightslide"));
         }
        super.finish();
        // Called after super.finish so this transition replaces the default exit animation.
        overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
    }

    @Override
    public void onBackPressed() {
        // A back press while editing only leaves edit mode; a second press closes the screen.
        if (collectionFragment.exitEditIfEditing()) {
            return;
        }
        finish();
    }

    @Override
    public void swipeFinish() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // The player consumes the key only when it is playing and handleBackPressed returns
            // true; in all other cases the back action is logged and handled here. The key is
            // reported handled either way.
            if (VideoPlayManager.getInstance().isPlaying() && VideoPlayManager.getInstance().handleBackPressed(this)) {
                // the video player consumed the back key
            } else {
                ActionUtils.saveAction(new ObjectExtraAction("", "30000025", "type:physics"));
                onBackPressed();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
