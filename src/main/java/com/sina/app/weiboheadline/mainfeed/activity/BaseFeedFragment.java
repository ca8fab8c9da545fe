package com.sina.app.weiboheadline.mainfeed.activity;

import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;

/**
 * Base of the four bottom-bar tabs of MainTabActivity. The activity tells the tab when it is
 * selected, unselected or selected again, and when the app comes back from the background; the
 * tab answers through its own hooks. A tab sends requests to the activity through
 * FeedHostCallback.
 */
public abstract class BaseFeedFragment extends BaseListFragment {

    /**
     * Implemented by the activity that hosts the tabs.
     */
    public interface FeedHostCallback {
        void onFeedEvent(BaseFeedFragment fragment, FeedRequestEvent event);
    }

    /**
     * The tab's bottom-bar item was selected. It may run before the fragment is attached.
     */
    public void onSelected() {
        onPageShow();
    }

    public void onUnselected() {
        onPageHide();
    }

    /**
     * The selected tab's item was tapped again.
     */
    public void onReselected(boolean rereselect) {
        onPullRefresh(rereselect);
    }

    /**
     * The app came back from the background while this tab was current.
     */
    public void onAwake() {
    }

    protected void onPageShow() {
    }

    protected void onPageHide() {
    }

    protected void onPullRefresh(boolean isAuto) {
    }
}
