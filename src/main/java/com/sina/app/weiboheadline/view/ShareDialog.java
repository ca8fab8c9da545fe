/*
 * Wraps a given panel in a CommonDialog with the common_dialog style, and sizes the window after
 * the content is set.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sina.app.weiboheadline.R;

/**
 * 分享面板窗口：给定的面板贴在屏幕底部、占满宽度，点面板外收起
 */
public class ShareDialog extends CommonDialog {

    public ShareDialog(Context context, View sharePanel) {
        super(context, R.style.common_dialog);
        setContentView(sharePanel);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Gravity and size are set only when the dialog has a window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
