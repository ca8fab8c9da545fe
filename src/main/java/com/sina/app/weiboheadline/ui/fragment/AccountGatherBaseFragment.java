/*
 * Base for the account-gather list fragments. It attaches a header view to the subclass's feed
 * list and turns downward drags at the top of the list into a half-distance translation, reported
 * to a HeaderScrollCallback. onAttach reads the type argument and the layout's maximum header
 * translation. onViewCreated takes the list from getFeedList, lets the subclass configure it and
 * installs one HeaderTouchListener for both touch and extra scroll events. That listener forwards
 * the computed header offset while scrolling and resets the translation on release, while
 * scrollHeader lets the surrounding layout move the list directly.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.widget.AccountGatherContentLayout;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.ArrayList;

public abstract class AccountGatherBaseFragment extends BaseListFragment {
    /**
     * Receives pull offsets and reset events; every call site checks it for null, so it may stay
     * unset.
     */
    private HeaderScrollCallback headerListener;
    HeaderTouchListener touchListener;
    /**
     * Copied in onAttach from AccountGatherContentLayout.maxHeaderTranslation; scrollHeader
     * compares the incoming scroll amount with it to detect that the header was hidden.
     */
    private int headerOffset;
    protected Activity activity;
    protected View headerView;
    /**
     * Makes the type-2 branch of scrollHeader run once per fragment instance; nothing clears it.
     */
    private boolean headerScrolled = false;
    private FeedListBase feedList;

    /**
     * Read from the "type" argument: AccountArticleFragment passes 1, AccountWeiboFragment passes
     * 2.
     */
    private int type;

    /**
     * Three cases. For type 2 the first call jumps the list to item 0 with its top at -moveY, and
     * later calls fall through. When scrolNum equals headerOffset and moveY is negative, the
     * hidden header is pulled out by placing item 0 at scrolNum - moveY. Example: 300 and -40
     * place it at 340. Otherwise the list smooth-scrolls by moveY. Below Lollipop the first two
     * branches move nothing, though the first still sets headerScrolled.
     */
    public void scrollHeader(int scrolNum, int moveY) {
        if (type == 2 && !headerScrolled) {
            headerScrolled = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                feedList.getListView().setSelectionFromTop(0, -moveY);
            }
        } else if (headerOffset == scrolNum && moveY < 0) {
            CommonUtils2.showShortToast("header原来是隐藏的，现在被拉出来显示");
            LogPrinter.logInfo("FragmentAccount", "header原来是隐藏的，现在显示了。");
            scrolNum -= moveY;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                feedList.getListView().setSelectionFromTop(0, scrolNum);
            }
        } else {
            feedList.getListView().smoothScrollBy(moveY, 0);
        }
    }

    protected abstract void configureFeedList();

    protected abstract FeedListBase getFeedList();

    public void setHeaderListener(HeaderScrollCallback headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public void onAttach(Activity activity) {
        // Read before super.onAttach and before the subclass reads its own arguments; getArguments
        // must be non-null, which the subclasses' newInstance methods provide.
        type = getArguments().getInt("type");
        super.onAttach(activity);
        // Kept for the inflater in initHeaderView and the touch-slop lookup in onTouch.
        this.activity = getActivity();
        headerOffset = AccountGatherContentLayout.maxHeaderTranslation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the listener must exist before initHeaderView installs it, and feedList
        // must come from the subclass before configureFeedList and initHeaderView use it.
        touchListener = new HeaderTouchListener();
        feedList = getFeedList();
        configureFeedList();

        initHeaderView();

    }

    private void initHeaderView() {

        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            items.add("entry " + i + ",type:" + type);
        }

        // With the default null from createHeaderView, a placeholder layout is inflated against
        // the list without attaching it, so the list always receives a header.
        headerView = createHeaderView(feedList);
        if (null == headerView) {
            headerView = activity.getLayoutInflater()
                    .inflate(R.layout.view_header_placeholder,
                            feedList.getListView(), false);

        }
        feedList.setHeader(headerView);

        // One listener serves both roles, so onTouch sees the scrollY that onScroll2 last stored.
        feedList.setOnTouchListener(touchListener);
        feedList.setExtOnScrollListener(touchListener);
    }

    /**
     * Tracks one drag. startY is the raw Y of the first move of the drag and currentY the latest
     * one. scrollY is the header offset from the last scroll callback, and a pull is applied only
     * while it is 0.
     */
    class HeaderTouchListener
            implements View.OnTouchListener, FeedListBase.OnFeedScrollListener {

        float startY = 0;

        float lastY = 0;

        float currentY = 0;

        int touchSlop = 0;

        int scrollY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Slop is fetched again on every press, and interception is switched off so
                    // the list handles the new gesture normally until a pull passes the slop.
                    touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                    feedList.setInterceptTouchEvent(false);
                    LogPrinter.logInfo("FragmentAccount", "ActionDown");

                    CommonUtils2.showShortToast("FragmentAccount__ActionDown");

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // A release after a pull past the slop is rewritten as a cancel, so the list
                    // does not treat the end of the pull as a click on a row; the list then snaps
                    // back to translation 0.
                    if ((scrollY == 0) && (currentY - startY) > touchSlop) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }

                    resetTouchState();
                    LogPrinter.logInfo("FragmentAccount", "ActionUp");
                    if (null != headerListener) {
                        headerListener.onHeaderReset();
                    }
                    feedList.setTranslationY(0);

                    CommonUtils2.showShortToast("_==ActionUP:" + (event.getAction() == MotionEvent.ACTION_UP));

                    break;

                case MotionEvent.ACTION_MOVE:

                    if (scrollY == 0) {
                        // startY is captured on the first move seen while scrollY is 0, since the
                        // down event does not record it; 0 means not yet set.
                        if (startY == 0) {
                            startY = event.getRawY();
                        }
                        currentY = event.getRawY();

                        LogPrinter.logInfo("FragmentAccount",
                                "----------currentY:" + currentY + "-----startY:" + startY
                                        + "----------deltaY=" + (currentY - startY));
                        // Only downward drags beyond the slop count. The list then intercepts
                        // touches, and it and the callback move by half the drag. Example: startY
                        // 500, currentY 620, slop 16 give a delta of 120, a yOffset of 60 and a
                        // 60px shift.
                        if (currentY - startY > touchSlop) {
                            feedList.setInterceptTouchEvent(true);

                            LogPrinter.logInfo("FragmentAccount",
                                    "currentY-startY=" + (currentY - startY)
                                            + ",lastY-startY =" + (lastY - startY));

                            float yOffset = (currentY - startY) / 2.0F;

                            if (null != headerListener) {
                                headerListener.onHeaderScrolled((int) yOffset);
                            }
                            feedList.setTranslationY(yOffset);
                            lastY = currentY;
                        }

                    } else {
                        // Once the list has scrolled away from the top, the drag start is dropped
                        // so a later pull measures afresh.
                        resetTouchState();
                    }

                    break;
            }

            return false;
        }

        void resetTouchState() {
            startY = 0;
            currentY = 0;
            currentY = 0;
        }

        @Override
        public void onScrollStateChanged2(SwipeListView view, int scrollState) {
        }

        @Override
        public void onScroll2(SwipeListView swipeListView, int firstVisibleItem, int visibleItemCount,
                              int totalItemCount) {

            if (headerListener != null) {

                // Recomputed only when a callback is registered; without one scrollY stays 0 and
                // pulls are always allowed.
                scrollY = getHeaderOffset();

                LogPrinter.logInfo("FragmentAccount", "onScrollY:" + scrollY);
                headerListener.onHeaderScrolled(scrollY);
            }
        }
    }

    /**
     * Neither AccountArticleFragment nor AccountWeiboFragment overrides this, so both get the
     * placeholder header.
     */
    protected View createHeaderView(FeedListBase feedList) {
        return null;
    }

    /**
     * Result: first child's top, minus firstVisiblePosition times that child's height, minus the
     * header height once position 1 or more is first; this counts every row at the first child's
     * height. Example: top -10, position 3, rows 200, header 400 gives -10-600-400=-1010. With no
     * children it returns 0.
     */
    public int getHeaderOffset() {
        int headerHeight = 0;
        SwipeListView listView = feedList.getListView();
        View c = listView.getChildAt(0);
        if (c == null) {
            LogPrinter.logInfo("FragmentAccount",
                    "child 0=null");
            return 0;
        }

        int childTop = c.getTop();
        int firstVisiblePosition = listView.getFirstVisiblePosition();

        LogPrinter.logError("FragmentAccount",
                "c.getTop=" + childTop + ",firstVisiblePosition:" + firstVisiblePosition);

        if (firstVisiblePosition >= 1) {
            headerHeight = headerView.getHeight();
        }

        LogPrinter.logInfo("FragmentAccount", "headerHeight=" + headerHeight);

        return (childTop - firstVisiblePosition * c.getHeight() - headerHeight);
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected int getListTopOffset() {
        // Where the list sits on screen; AccountArticleFragment and AccountWeiboFragment both
        // replace this with a fixed sum.
        SwipeListView listView = feedList.getListView();
        int locations[] = new int[2];
        listView.getLocationOnScreen(locations);
        return locations[1];
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        return feedList.getListView();
    }

    /**
     * onHeaderScrolled gets half the pull distance during a drag, or getHeaderOffset while the
     * list scrolls; onHeaderReset follows each release or cancel.
     */
    public interface HeaderScrollCallback {
        void onHeaderReset();

        void onHeaderScrolled(int offset);
    }
}
