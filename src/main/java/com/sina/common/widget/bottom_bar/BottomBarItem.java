package com.sina.common.widget.bottom_bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

/**
 * 一个 Tab 的数据：选中与未选中的图标、标题，以及可选的特殊（刷新）图标、文字与动画。
 * 资源 id 为 0 表示没有。
 */
public class BottomBarItem {
    private final int selectedIconRes;
    private final int unselectedIconRes;
    private final String title;
    private int refreshIconRes;
    private String refreshText;
    private int scaleInAnim;
    private int scaleOutAnim;
    private int rotateInAnim;
    private int rotateOutAnim;
    private int rotateAnim;
    private int selectedTextColorRes;
    private int unselectedTextColorRes;
    private int badgeBackgroundRes;
    private int position;

    public BottomBarItem(@DrawableRes int selectedIconRes, @DrawableRes int unselectedIconRes, String title) {
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        this.title = title;
    }

    public BottomBarItem setRefreshIcon(@DrawableRes int refreshIconRes) {
        this.refreshIconRes = refreshIconRes;
        return this;
    }

    public BottomBarItem setRefreshText(String refreshText) {
        this.refreshText = refreshText;
        return this;
    }

    /** 正常图标出现的动画 */
    public BottomBarItem setScaleInAnim(int anim) {
        scaleInAnim = anim;
        return this;
    }

    /** 正常图标消失的动画 */
    public BottomBarItem setScaleOutAnim(int anim) {
        scaleOutAnim = anim;
        return this;
    }

    /** 刷新图标出现的动画 */
    public BottomBarItem setRotateInAnim(int anim) {
        rotateInAnim = anim;
        return this;
    }

    /** 刷新图标消失的动画 */
    public BottomBarItem setRotateOutAnim(int anim) {
        rotateOutAnim = anim;
        return this;
    }

    /** 点击刷新图标时的动画 */
    public BottomBarItem setRotateAnim(int anim) {
        rotateAnim = anim;
        return this;
    }

    void setTextColor(int unselectedColorRes, int selectedColorRes) {
        unselectedTextColorRes = unselectedColorRes;
        selectedTextColorRes = selectedColorRes;
    }

    void setBadgeBackground(int badgeBackgroundRes) {
        this.badgeBackgroundRes = badgeBackgroundRes;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getPosition() {
        return position;
    }

    String getTitle(Context context) {
        return title;
    }

    String getSpecialTitle() {
        return refreshText;
    }

    Drawable getSelectedIcon(Context context) {
        return getDrawable(context, selectedIconRes);
    }

    Drawable getUnselectedIcon(Context context) {
        return getDrawable(context, unselectedIconRes);
    }

    Drawable getSpecialIcon(Context context) {
        return getDrawable(context, refreshIconRes);
    }

    Drawable getBadgeDrawable(Context context) {
        return getDrawable(context, badgeBackgroundRes);
    }

    int getSelectedTextColor(Context context) {
        return selectedTextColorRes == 0 ? 0 : context.getResources().getColor(selectedTextColorRes);
    }

    int getUnselectedTextColor(Context context) {
        return unselectedTextColorRes == 0 ? 0 : context.getResources().getColor(unselectedTextColorRes);
    }

    int getNormalEnterAnim() {
        return scaleInAnim;
    }

    int getNormalExitAnim() {
        return scaleOutAnim;
    }

    int getSpecialEnterAnim() {
        return rotateInAnim;
    }

    int getSpecialExitAnim() {
        return rotateOutAnim;
    }

    int getSpecialActionAnim() {
        return rotateAnim;
    }

    private static Drawable getDrawable(Context context, int res) {
        return res == 0 ? null : context.getResources().getDrawable(res);
    }
}
