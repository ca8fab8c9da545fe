/*
 * Holds tab descriptions in order until initialise turns each into a weighted BottomBarItemView.
 * Before that, it copies the shared text colours, badge background and the item's index into each
 * item, so child index equals tab position. One shared click listener tracks the selected view,
 * swaps the visuals of the old and new views, and reports unselect, select or reselect to an
 * OnTabSelectedListener. Programmatic selection either goes through that listener via performClick
 * or only changes the visuals. Refresh and badge calls address children by index, so they work
 * only after initialise has run.
 */
package com.sina.common.widget.bottom_bar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Horizontal tab bar. Items are queued with addItem and get views only when initialise runs.
 */
public class BottomBar extends LinearLayout {

    private final ArrayList<BottomBarItem> items = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    /**
     * Null until the first selection; compared by identity to tell a reselect from a switch.
     */
    private BottomBarItemView selectedItem;
    private int normalTextColor;
    private int selectedTextColor;
    private int badgeBackground;

    public BottomBar(Context context) {
        super(context);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }

    /**
     * Must be called before initialise; the colours are copied into each item there and are not
     * applied later.
     */
    public void setTextColor(int selectedColor, int normalColor) {
        normalTextColor = normalColor;
        selectedTextColor = selectedColor;
    }

    /**
     * Like the text colours, only copied into the items inside initialise.
     */
    public void setBadgeBackground(@DrawableRes int background) {
        badgeBackground = background;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * Position is the child index given in initialise, the same value the item views report.
     */
    public void showRefresh(int position) {
        BottomBarItemView itemView = (BottomBarItemView) getChildAt(position);
        itemView.showSpecial();
    }

    public void hideRefresh(int position) {
        BottomBarItemView itemView = (BottomBarItemView) getChildAt(position);
        itemView.hideSpecial();
    }

    public void setBadgeVisible(int position, boolean visible) {
        BottomBarItemView itemView = (BottomBarItemView) getChildAt(position);

        if (visible) {
            itemView.showBadge();
        } else {
            itemView.hideBadge();
        }
    }

    /**
     * 你要添加个Tab项么
     */
    public BottomBar addItem(BottomBarItem item) {
        if (item == null) {
            throw new IllegalArgumentException("BottomBarItem can't null on addItem()");
        }

        items.add(item);
        return this;
    }

    public void initialise() {
        for (int i = 0; i < items.size(); i++) {
            BottomBarItem bottomBarItem = items.get(i);
            bottomBarItem.setTextColor(normalTextColor, selectedTextColor);
            bottomBarItem.setBadgeBackground(badgeBackground);
            // Set before bind so the view copies it; it equals the index passed to addView below.
            bottomBarItem.setPosition(i);

            BottomBarItemView itemView = new BottomBarItemView(getContext());
            itemView.bind(bottomBarItem);
            // Every tab starts unselected; nothing is selected until selectTab, setCurrentTab or a
            // click.
            itemView.showUnselected();
            itemView.setOnClickListener(tabClickListener);
            addView(itemView, i);
        }
    }

    /**
     * 选择某个tab项
     *
     * @param newPosition 选中的tad
     */
    public void selectTab(int newPosition) {
        setCurrentTab(newPosition, true);
    }

    /**
     * simulateClick true simulates a click, so the listener is notified and the click debounce
     * applies. simulateClick false only updates the visuals and notifies nobody.
     */
    public void setCurrentTab(int newPosition, boolean simulateClick) {
        // E.g. with 4 tabs, any position of 4 or more logs a warning and returns with nothing
        // changed.
        if (newPosition >= getChildCount()) {
            Log.w("BottomBar", "调用selectTab()时，参数newPosition " + newPosition + "超出item数量:" + getChildCount());
            return;
        }
        BottomBarItemView itemView = (BottomBarItemView) getChildAt(newPosition);
        if (simulateClick) {
            // performClick runs tabClickListener, which does the visual switch and the listener
            // calls, so the direct path below is skipped.
            itemView.performClick();
            return;
        }
        // Direct path with no callbacks; passing the current tab unselects and reselects the same
        // view, so it ends shown as selected.
        if (this.selectedItem != null) {
            this.selectedItem.showUnselected();
        }
        this.selectedItem = itemView;
        itemView.showSelected();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        // Updated only in handleReselect, so the 300 ms window follows a reselect; the start value
        // 0 lets the first click through.
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            // E.g. after a reselect at t=1000 ms, clicks up to t=1300 ms are ignored and one at
            // 1301 ms is handled.
            if (System.currentTimeMillis() - lastClickTime>300) {
                BottomBarItemView tabView = (BottomBarItemView) v;

                if (tabView == selectedItem) {
                    handleReselect(tabView);
                } else {
                    // Null only before any selection, when there is nothing to deselect.
                    if (selectedItem != null) {
                        handleDeselect(selectedItem);
                    }
                    handleSelect(tabView);
                }
            }
        }

        private void handleReselect(BottomBarItemView tabView) {
            lastClickTime = System.currentTimeMillis();
            // Tells the listener whether the tab was in its special state, the same condition
            // under which playSpecialAction animates.
            boolean specialVisible = tabView.isSpecialVisible();
            tabView.playSpecialAction();

            if (tabSelectedListener != null) {
                tabSelectedListener.onTabReselected(tabView.getPosition(), specialVisible);
            }
        }


        private void handleDeselect(BottomBarItemView tabView) {
            tabView.showUnselected();
            if (tabSelectedListener != null) {
                // selectedItem still refers to the old tab here, because handleSelect reassigns it
                // only afterwards.
                tabSelectedListener.onTabUnselected(selectedItem.getPosition());
            }
        }

        private void handleSelect(BottomBarItemView tabView) {
            tabView.showSelected();
            // Assigned before notifying, so a listener that queries or changes the bar sees the
            // new selection.
            selectedItem = tabView;

            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(tabView.getPosition());
            }
        }
    };
}
