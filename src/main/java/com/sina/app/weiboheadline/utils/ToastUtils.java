/*
 * Shows styled toasts and a loading dialog, keeping at most one of each in two static fields. Each
 * show call first cancels the current toast and dismisses the loading dialog, so new feedback
 * replaces whatever was on screen. The style number picks either a text-only layout or an
 * icon-plus-text layout. The loading dialog is an AlertDialog subclass that reuses the icon toast
 * layout, with a progress bar in place of the icon.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.common.R;

public class ToastUtils extends Toast {
    /**
     * The last toast shown, kept so the next call can cancel it. It is shared by every caller in
     * the process.
     */
    private static Toast currentToast;
    /**
     * Non-null only between showLoadingDialog and the next dismissLoadingDialog.
     */
    private static AlertDialog loadingDialog;

    public ToastUtils(Context context) {
        super(context);
    }

    /**
     * style: 0 普通, 1 成功, 2 失败, 3 错误, 4 警告
     */
    public static void showToast(Context ctx, int style, CharSequence message) {
        if (currentToast != null) {
            currentToast.cancel();
        }

        dismissLoadingDialog();

        // Styles 0 and 4 build a text toast. Every other value, including 1, 2 and 3, builds an
        // icon toast.
        if (style == 0) {
            currentToast = buildTextToast(ctx, 0, message,
                    LENGTH_SHORT);
        } else if (style == 4) {
            currentToast = buildTextToast(ctx, 4, message,
                    LENGTH_SHORT);
        } else {
            currentToast = buildImageToast(ctx, style, message,
                    LENGTH_SHORT);
        }
        currentToast.show();
    }

    public static void showLoadingDialog(Context ctx, CharSequence message) {
        showLoadingDialog(ctx, message, null);
    }

    public static void showLoadingDialog(Context ctx, CharSequence message,
                                          DialogInterface.OnCancelListener onCancelListener) {
        if (currentToast != null) {
            currentToast.cancel();
        }

        dismissLoadingDialog();
        // ctx must be an Activity, or the cast throws ClassCastException. The dialog needs that
        // activity's window.
        loadingDialog = createLoadingDialog((Activity) ctx, message);

        if (onCancelListener != null) {
            loadingDialog.setOnCancelListener(onCancelListener);
        }

        // A freshly created dialog is not yet showing, so this shows it. The cancel listener is
        // attached before show, so it is in place from the start.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The field is cleared even when the dialog was already hidden, so the activity
            // reference is dropped.
            loadingDialog = null;
        }
    }

    private static AlertDialog createLoadingDialog(Activity activity,
                                                   CharSequence message) {
        LoadingDialog ld = new LoadingDialog(activity, R.style.toast_loading);
        // Touches outside do not close it, but the back key can still cancel it, which fires any
        // listener passed to showLoadingDialog.
        ld.setCanceledOnTouchOutside(false);
        ld.setMessage(message);

        return ld;
    }

    public static void showSuccess(Context ctx, CharSequence message) {
        showToast(ctx, 1, message);
    }

    public static void showFailure(Context context, CharSequence message) {
        showToast(context, 2, message);
    }

    public static void showError(Context context, CharSequence message) {
        showToast(context, 3, message);
    }

    public static void showNormal(Context ctx, CharSequence message) {
        showToast(ctx, 0, message);
    }

    public static void showWarning(Context context, CharSequence message) {
        showToast(context, 4, message);
    }

    private static ToastUtils buildTextToast(Context context, int style, CharSequence message, int duration) {
        // The application context is used so the toast does not hold on to the calling activity.
        Context applicationContext = context.getApplicationContext();

        ToastUtils result = new ToastUtils(applicationContext);
        LayoutInflater inflate = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast_text, null);
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(message);
        result.setView(v);
        // Only style 0 is centred; style 4 keeps the platform's default toast position.
        if (style == 0) {
            result.setGravity(Gravity.CENTER, 0, 0);
        }
        result.setDuration(duration);
        return result;
    }

    private static ToastUtils buildImageToast(Context context, int style, CharSequence message, int duration) {
        Context applicationContext = context.getApplicationContext();
        ToastUtils result = new ToastUtils(applicationContext);
        LayoutInflater inflate = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast_image, null);
        ImageView iv = (ImageView) v.findViewById(R.id.icon);
        TextView tv = (TextView) v.findViewById(R.id.message);

        // Style 1 gets the success icon, 2 the failed icon, and 3 or any other value the error
        // icon.
        if (style == 1) {
            iv.setImageResource(R.drawable.toast_img_success);
        } else if (style == 2) {
            iv.setImageResource(R.drawable.toast_img_failed);
        } else {
            iv.setImageResource(R.drawable.toast_img_error);
        }

        result.setView(v);
        result.setGravity(Gravity.CENTER, 0, 0);
        tv.setText(message);
        result.setDuration(duration);
        return result;
    }

    /**
     * Uses the toast_image layout; onCreate hides the icon and shows the progress bar.
     */
    public static class LoadingDialog extends AlertDialog {

        private CharSequence message;

        public LoadingDialog(Context context) {
            super(context);
        }

        public LoadingDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.toast_image);
            findViewById(R.id.icon).setVisibility(View.GONE);
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            TextView tvMessage = (TextView) findViewById(R.id.message);
            // An empty or null message leaves the layout's own text in place.
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
            }
        }

        @Override
        public void setMessage(CharSequence message) {
            // Only stores the text. It reaches the view in onCreate, which runs on the first show,
            // so this must be called before show.
            this.message = message;
        }

    }

    /**
     * showInfo and showCancel map to the plain style 0 toast, showNotice to the warning style, and
     * showNetworkError to the error style.
     */
    public static void showInfo(Context context, CharSequence message) {
        showNormal(context, message);
    }

    public static void showNotice(Context context, CharSequence message) {
        showWarning(context, message);
    }

    public static void showCancel(Context context, CharSequence message) {
        showNormal(context, message);
    }

    public static void showNetworkError(Context context, CharSequence message) {
        showError(context, message);
    }

    public static void showShortToast(String message) {
        // Delegates to CommonUtils.showToast rather than this class's showToast, and takes no
        // context argument.
        CommonUtils.showToast(message);
    }
}
