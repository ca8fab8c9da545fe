/*
 * Callback a bottom bar uses to report a tab gaining, losing or being tapped again while it is
 * already selected.
 */
package com.sina.common.widget.bottom_bar;

/**
 * Tab 选中状态的回调。
 */
public interface OnTabSelectedListener {
    void onTabSelected(int position);

    void onTabUnselected(int position);

    /**
     * @param specialVisible 点击时是否正显示着特殊（刷新）图标
     */
    void onTabReselected(int position, boolean specialVisible);
}
