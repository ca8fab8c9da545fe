/*
 * Abstract base for the app's page fragments. The final onCreateView marks the view as created and
 * hands inflation to the subclass's onInnerCreateView. Page-session timing is shared between
 * onResume/onPause and setUserVisibleHint: a start is recorded only when the fragment counts as
 * visible and its view exists, while a stop is recorded whenever the page leaves view. Every
 * lifecycle callback writes log lines when SHOW_LIFE_RECYCLE is true. onDestroy marks the fragment
 * destroyed and passes it to the application's watch method.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.pagesession.PageSessionManager;
import com.sina.app.weiboheadline.video.VideoPlayManager;

public abstract class PageFragment extends Fragment {
    /**
     * TAG and lifeExtra appear only in the lifecycle log lines.
     */
    protected String TAG = "BaseFragment";
    protected String lifeExtra = "";

    /**
     * False by default, so none of the lifecycle log lines are written unless a subclass sets it.
     */
    protected boolean SHOW_LIFE_RECYCLE = false;

    /**
     * The application instance, fixed when the fragment is constructed.
     */
    public Context appContext = HeadlineApplication.getInstance();
    /**
     * Set in onAttach from the attaching activity. Subclasses use it for transitions, finishing
     * and toasts.
     */
    public Activity thisContext;

    public int mPosition;
    protected String tabname;

    /**
     * Starts as null until setPageActionInfo is called, and is passed unchanged to
     * PageSessionManager on page start and stop.
     */
    @NonNull
    protected ActionRecord mPageActionInfo = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        thisContext = activity;
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onAttach:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onAttach():" + this.getClass().getSimpleName());
        }
    }

    protected void setPageActionInfo(ActionRecord actionRecord) {
        mPageActionInfo = actionRecord;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onCreate:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onCreate():" + this.getClass().getSimpleName());
        }
    }

    protected boolean isViewCreated = false;
    /**
     * Defaults to true, so a fragment that never receives setUserVisibleHint is treated as visible
     * once its view is created.
     */
    private boolean isVisibleToUser = true;
    private boolean isDestroyed = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onCreateView:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onCreateView():" + this.getClass().getSimpleName());
        }
        isViewCreated = true;
        return onInnerCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Subclasses return false to keep the page out of PageSessionManager.
     */
    protected boolean isRecordPageSession() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onViewCreated:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onViewCreated():" + this.getClass().getSimpleName());
        }
    }

    protected boolean isFragmentVisibleToUser() {
        return isVisibleToUser && isViewCreated;
    }

    public boolean isFragmentCreated() {
        return isViewCreated;
    }

    public boolean isFragmentDestroyed() {
        return isDestroyed;
    }

    public abstract View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onResume :" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onResume():" + this.getClass().getSimpleName());
        }
        // Start is recorded only if the visibility check in startPageRecord passes.
        startPageRecord();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onPause:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onPause():" + this.getClass().getSimpleName());
        }
        recordPagePause();
    }

    /**
     * Requires both isRecordPageSession and visibility plus view creation. recordPagePause checks
     * only isRecordPageSession, so a stop can be sent without a matching start.
     */
    public void startPageRecord() {
        if (isRecordPageSession() && isFragmentVisibleToUser()) {
            PageSessionManager.getInstance().onPageStart(mPageActionInfo);
        }
    }

    public void recordPagePause() {
        if (isRecordPageSession()) {
            PageSessionManager.getInstance().onPageStop(mPageActionInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onStart:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onStart():" + this.getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onStop:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onStop():" + this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onDestroy:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onDestroy():" + this.getClass().getSimpleName());
        }
        // Passes the destroyed fragment to HeadlineApplication.watch after isDestroyed is set.
        HeadlineApplication.getInstance().watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "onDetach:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", mPosition + "onDetach():" + this.getClass().getSimpleName());
        }
    }

    public String getTabname() {
        return tabname;
    }

    public void setTabname(String tabname) {
        this.tabname = tabname;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this runs before onCreateView, startPageRecord does nothing because isViewCreated is
        // still false; the start then happens in onResume.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser){
            startPageRecord();
        }else {
            recordPagePause();
        }
        if (SHOW_LIFE_RECYCLE) {
            LogPrinter.logInfo(TAG, "setUserVisibleHint:" + lifeExtra);
            LogPrinter.logError("lifecycle_fragment", "setUserVisibleHint():" + this.getClass().getSimpleName());
        }
        // Hiding a BaseListFragment, except a TagFeedFragment, pauses the shared video player.
        if (this instanceof BaseListFragment && !(this instanceof TagFeedFragment)
				&& !isVisibleToUser) {
			VideoPlayManager.getInstance().pauseVideo();
		}
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 处理intent中的参数
     */
    public void processData(Intent intent) {

    }
}
