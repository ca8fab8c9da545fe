/*
 * Makes a plain dialog with the common dialog theme around a content view the caller supplies. The
 * dialog is returned without being shown.
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.sina.app.weiboheadline.R;

/**
 * 通用窗口
 */

public class CommonDialog extends Dialog {
    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CommonDialog create(Activity activity, View contentView) {
        CommonDialog dialog = new CommonDialog(activity, R.style.common_dialog);
        dialog.setContentView(contentView);
        return dialog;
    }
}
