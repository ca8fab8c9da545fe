/*
 * Builds and holds a two-button message dialog. Callers set the message, button texts, listeners
 * and cancel flags on the nested Builder through chained setters, then call create(). create()
 * inflates the basic dialog layout into a styled BasicDialog, fills the views and wires the
 * buttons. Both buttons dismiss the dialog before calling their listener.
 */
package com.sina.app.weiboheadline.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sina.common.R;

public class BasicDialog extends Dialog {

    public BasicDialog(Context context) {
        super(context);
    }

    public BasicDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        public Context context;

        public DialogInterface.OnClickListener confirmListener;

        public DialogInterface.OnClickListener cancelListener;

        public CharSequence message;

        public CharSequence cancelText;

        public CharSequence confirmText;

        public boolean cancelable = true;

        public boolean canceledOnTouchOutside = false;

        public DialogInterface.OnCancelListener onCancelListener;

        public DialogInterface.OnDismissListener onDismissListener;

        public DialogInterface.OnKeyListener onKeyListener;

        /**
         * Button texts default to the shared cancel and confirm strings, so they show even when no
         * button setter is called. The context must be non-null here because it is read straight
         * away.
         */
        public Builder(Context context) {
            this.context = context;
            this.cancelText = this.context.getText(R.string.cancel);
            this.confirmText = this.context.getText(R.string.confirm);
        }

        /**
         * Resolves the string resource at once through the builder's context, not when create()
         * runs.
         */
        public Builder setMessage(int message) {
            this.message = this.context.getText(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener is allowed: the confirm button still dismisses the dialog when tapped.
         */
        public Builder setConfirmButton(int confirmText, DialogInterface.OnClickListener confirmListener) {
            this.confirmText = this.context.getText(confirmText);
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setConfirmButton(CharSequence confirmText, DialogInterface.OnClickListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Only a non-null listener makes the cancel button appear, because create() checks this
         * field.
         */
        public Builder setCancelButton(int cancelText, DialogInterface.OnClickListener cancelListener) {
            this.cancelText = this.context.getText(cancelText);
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelButton(CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * Each call makes a new dialog and content view from the builder's current fields, so one
         * builder can produce several dialogs.
         */
        public BasicDialog create() {
            final BasicDialog dialog = new BasicDialog(context, R.style.dialog);
            View content = View.inflate(context, R.layout.dialog_basic, null);
            dialog.setContentView(content);

            TextView messageTextView = (TextView) content.findViewById(R.id.dialog_message);
            Button cancelButton = (Button) content.findViewById(R.id.btn_cancel);
            View divider = content.findViewById(R.id.v_divider_line);
            Button confirmButton = (Button) content.findViewById(R.id.btn_confirm);

            // A null message or text clears the view's text.
            messageTextView.setText(message);
            cancelButton.setText(cancelText);
            // The cancel button and divider are only made visible and wired when a listener
            // exists; otherwise their visibility is whatever the layout sets.
            if (cancelListener != null) {
                cancelButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, so the listener sees a
                        // dialog that is already closing.
                        dialog.dismiss();
                        cancelListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    }
                });
            }
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    }
                }
            });

            // Null listeners are passed through as well, which leaves the dialog with no listener
            // of that kind.
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            dialog.setOnKeyListener(onKeyListener);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            return dialog;
        }
    }

}
