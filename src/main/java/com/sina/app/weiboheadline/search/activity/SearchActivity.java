/*
 * Hosts the search screen. On create it registers with the default EventBus, sets the layout,
 * records the page action and looks up the SearchFragment declared in that layout. When the
 * activity is launched with the "NotificationOnGoingManager" extra set to true, it also saves a
 * click action. A UserHolder event refreshes the fragment until onDestroy unregisters the
 * activity. Back presses go to the video player first while a video is playing, and finishing
 * returns to the main tab when this was the task's only activity.
 */
package com.sina.app.weiboheadline.search.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.UserHolder;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.SearchClickAction;
import com.sina.app.weiboheadline.search.fragment.SearchFragment;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.KeyboardUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;

import de.greenrobot.event.EventBus;

public class SearchActivity extends BaseActivity {

  private SearchFragment searchFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy; while registered, EventBus delivers each posted
    // UserHolder to onEvent.
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_search);

    setPageActionInfo(new ActionRecord(getIntent(), "30000105", "搜索结果页面"));
    if (getIntent() != null && getIntent().getBooleanExtra("NotificationOnGoingManager", false)) {
      ActionUtils.saveAction(new SearchClickAction("30000176"));
    }
    // The fragment comes from the inflated layout, so it exists only after setContentView; onEvent
    // and onResume both dereference this field.
    searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
  }

  /**
   * Invoked by EventBus for each posted UserHolder; the fragment reloads its content.
   */
  public void onEvent(UserHolder holder) {
    LogPrinter.logInfo("SearchActivity", "用户登陆成功");
    searchFragment.refresh();
  }

  @Override protected void onResume() {
    super.onResume();
    // Posted rather than called directly so hiding the keyboard runs after the current resume
    // pass. It only happens when the fragment reports its results visible.
    if (searchFragment.getState() == View.VISIBLE) {
      handler.post(new Runnable() {
        @Override public void run() {
          KeyboardUtils.hideKeyboard(thisContext);
        }
      });
    }
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override public void onBackPressed() {
    // 视频播放中时先交给播放器处理返回键
    if (VideoPlayManager.getInstance().isPlaying() && VideoPlayManager.getInstance().handleBackPressed(this)) {
      return;
    }
    goBack();
  }

  public void goBack() {
    ActivityUtils.finishWithUpAnimation(thisContext);
  }

  @Override
  public void finish() {
    // Read before super.finish() so the check sees the stack while this activity is still in it;
    // when true, closing search lands on the main tab.
    boolean isTask = ActivityUtils.isSingleActivityTask();
    super.finish();
    if (isTask) ActivityUtils.backToMainTab();
  }

  /**
   * Created during construction on the main thread, so posted runnables run on the UI looper.
   */
  private Handler handler = new Handler();

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

}
