/*
 * Creates a dialog either from a given style or by wrapping a view in a full-window dialog with
 * the common_dialog style.
 */
package com.sina.app.weiboheadline.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;

/**
 * 对话框基类：按样式创建，或把给定的整屏视图包成对话框（样式同 CommonDialog）。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * contentView 铺满整个窗口，点它的空白处由子类决定是否关闭
     */
    public BaseDialog(Context context, View contentView) {
        super(context, R.style.common_dialog);
        setContentView(contentView);
        // Makes the window full width and height, where a dialog window would otherwise fit its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
