/*
 * Creates and shows a wrap-content PopupWindow at a gravity and offset inside parent's window. It
 * then makes the popup focusable so back dismisses it, and returns it to the caller, who keeps it
 * for later dismissal.
 */
package com.sina.app.weiboheadline.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.sina.common.bootstrap.AppGlobals;

/**
 * PopupWindow统一管理：
 * 1. 在位置设置完成后就显示出来
 * 2. 触屏和back消失
 */
public class PopupUtils {
    /**
     * 显示PopupWindow，具体行为参照本方法实现
     */
    public static PopupWindow showPopupWindow(View view, View parent, int gravity, int x, int y, int animStyle) {
        // 实例化一个PopupWindow
        PopupWindow popupWindow = new PopupWindow(AppGlobals.getContext());

        // 弹窗外部可以点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 空白背景
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(view);

        // 设置宽高参数
        popupWindow.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);

        // 设置动画
        popupWindow.setAnimationStyle(animStyle);

        // 按gravity和x,y在父窗体中显示
        popupWindow.showAtLocation(parent, gravity, x, y);

        if (DisplayUtils.isImmersiveStickySupported()) {
            DisplayUtils.setImmersiveSticky(parent);
        }

        // 获取焦点，点击back可以消失
        popupWindow.setFocusable(true);
        // update() applies the focusable change to the window that is already showing;
        // setFocusable on its own takes effect only at the next show.
        popupWindow.update();

        return popupWindow;
    }
}
