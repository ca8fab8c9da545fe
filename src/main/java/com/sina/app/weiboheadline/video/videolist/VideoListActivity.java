/*
 * Full-screen host for VideoListFragment. It reads an object id, a PageCardInfo, a main-tab flag
 * and a feed category id from the intent and passes them to the fragment under the same keys; if
 * the id or card is missing it shows the no-data page instead. The system orientation callback
 * rotates the screen only while auto-rotate is on. The like state of the object is recorded at
 * creation and checked again in finish(), and a change is written to FeedCardCache.cardFlags. Back
 * presses go first to the video player.
 */
package com.sina.app.weiboheadline.video.videolist;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.OrientationManager;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.interaction.SystemSettingUtils;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;
import com.sina.videolib.R;

public class VideoListActivity extends BaseActivity implements OrientationManager.OrientationCallback {
    private String objectId;
    private PageCardInfo pageCardInfo;
    private boolean fromMainTab;
    private String feedCateId;

    private boolean initialVideoFlag;

    /**
     * Enabled with this activity as its callback in onCreate; onDestroy disables it and clears the
     * callback so the activity is not called after it is gone.
     */
    private OrientationManager orientationManager;
    private Handler handler;

    private Fragment fragment;

    private LoadingInterface loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orientationManager = OrientationManager.getInstance(appContext);
        orientationManager.enable();
        orientationManager.setOrientationCallback(this);

        handler = new Handler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Must run before hasValidCardInfo, which depends only on the extras read here.
        readIntentExtras();

        setContentView(R.layout.activity_video_list);

        // Labels this page for action logging, built from the launching intent.
        ActionRecord pv = new ActionRecord(getIntent(), "10000492", "黑灯流");
        setPageActionInfo(pv);

        initLoadingView();

        if (hasValidCardInfo()) {
            // The card type is forced to the video-list type before showVideoFragment puts the
            // card into the fragment's arguments.
            pageCardInfo.mCardType = AceModel.CARD_VIDEO_LIST;
            showVideoFragment();
            // Takes the like state for the object at entry; finish() compares against it.
            loadVideoFlag();
        } else {
            loadingView.showNoData();
        }
    }

    /**
     * The no-net, no-data and error callbacks are all empty, so tapping those states does nothing.
     * The view starts out GONE.
     */
    private void initLoadingView() {
        loadingView = (LoadingInterface) findViewById(R.id.loadview);
        loadingView.showPage(PageStyle.VideoListFragment);
        loadingView.setLoadingListener(new LoadingInterface.LoadingListener() {

            @Override
            public void onNoNetViewClicked() {
            }

            @Override
            public void onNoDataViewClicked() {
            }

            @Override
            public void onErrorViewClicked() {
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Both parts are needed: a null or empty object id fails even when the card info is present.
     */
    private boolean hasValidCardInfo() {
        return !TextUtils.isEmpty(objectId)
                && pageCardInfo != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationManager.disable();
        orientationManager.setOrientationCallback(null);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        objectId = intent.getStringExtra("object_id");
        pageCardInfo = (PageCardInfo) intent.getSerializableExtra("pagecardinfo");
        fromMainTab = intent.getBooleanExtra("from_maintab", false);
        feedCateId = intent.getStringExtra("feed_cate_id");
    }

    /**
     * The argument keys match the intent extras. replace() removes any fragment already in the
     * container before adding this one.
     */
    private void showVideoFragment() {
        Bundle mFbundle = new Bundle();
        mFbundle.putString("object_id", objectId);
        mFbundle.putSerializable("pagecardinfo", pageCardInfo);
        mFbundle.putBoolean("from_maintab", fromMainTab);
        mFbundle.putString("feed_cate_id", feedCateId);
        fragment = Fragment.instantiate(this, VideoListFragment.class.getName(), mFbundle);
        FragmentManager manager = getSupportFragmentManager();
        manager
                .beginTransaction()
                .replace(R.id.fl_fragment_container, fragment)
                .commit();
    }

    /**
     * Acts only when system auto-rotate is on; otherwise the requested orientation stays as it
     * was. Orientation values other than landscape or portrait are ignored.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        LogPrinter.logVerbose("debug_orientation", getClass().getSimpleName() + " onOrientationChanged()");
        boolean isAutoRotationOn = SystemSettingUtils.isAutoRotationEnabled(this);
        if (isAutoRotationOn) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogPrinter.logVerbose("debug_orientation",
                        getClass().getSimpleName() + " onOrientationChanged() 设置为横屏");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogPrinter.logVerbose("debug_orientation",
                        getClass().getSimpleName() + " onOrientationChanged() 设置为竖屏");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void loadVideoFlag() {
        initialVideoFlag = SettingsUtils.containsLike(objectId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The player gets the back press only while a video is playing. If it does not handle it, the
     * default back behaviour closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (VideoPlayManager.getInstance().isPlaying()
                && VideoPlayManager.getInstance().handleBackPressed(this)) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();

        boolean videoFlag = SettingsUtils.containsLike(objectId);
        if (videoFlag != initialVideoFlag) {
            FeedCardCache.cardFlags.put(objectId, videoFlag);
        }
        // Runs after super.finish() so this activity's exit uses its own slide animations.
        overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
    }

    @Override
    public void setStatusBarColor() {
        // With a valid card, the base status bar colouring is skipped; it is applied only on the
        // no-data path.
        if (hasValidCardInfo()) {

        } else {
            super.setStatusBarColor();
        }
    }

    @Override
    public boolean closeVideoPlayWhenActivityOnCreate() {
        return false;
    }
}
