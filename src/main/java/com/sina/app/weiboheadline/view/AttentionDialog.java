/*
 * A confirm/cancel dialog built from a fixed layout. Builder collects the message, button labels
 * and listeners, and build() inflates the layout under a custom style, fills the views and wires
 * the clicks. The negative button and its divider are made visible only when a negative listener
 * was set. The positive button always gets a handler that closes the dialog and then calls its
 * listener if there is one. The cancel and dismiss listeners and the two cancel flags are copied
 * from the Builder's fields as they stand.
 */
package com.sina.app.weiboheadline.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;

public class AttentionDialog extends Dialog {

    public AttentionDialog(Context context) {
        super(context);
    }

    public AttentionDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        Context context;
        CharSequence message;
        CharSequence negativeText;
        CharSequence positiveText;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnDismissListener dismissListener;
        /**
         * Defaults applied in build(): back-press cancel is allowed, and a touch outside the
         * dialog does not cancel it.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
            // Default labels are read from resources here, so both buttons have text even if
            // neither setter is called.
            this.negativeText = this.context.getText(R.string.cancel);
            this.positiveText = this.context.getText(R.string.confirm);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button text and its listener
         */
        public Builder setPositiveButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button text and its listener
         */
        public Builder setNegativeButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public AttentionDialog build() {
            // instantiate the dialog with the custom Theme
            final AttentionDialog dialog = new AttentionDialog(context, R.style.dialog);
            View layout = View.inflate(context, R.layout.dialog_basic_attention, null);

            dialog.setContentView(layout);

            TextView messageTv = (TextView) layout.findViewById(R.id.dialog_message);
            Button negativeButton = (Button) layout.findViewById(R.id.btn_cancel);
            View verticalLine = layout.findViewById(R.id.v_divider_line);
            Button positiveButton = (Button) layout.findViewById(R.id.btn_confirm);

            messageTv.setText(message);
            negativeButton.setText(negativeText);
            // With no negative listener, the button and divider keep whatever visibility the
            // layout gives them, and the button gets no click handler.
            if (negativeListener != null) {
                negativeButton.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs. -2 is the value of
                        // DialogInterface.BUTTON_NEGATIVE.
                        dialog.dismiss();
                        negativeListener.onClick(dialog, -2);
                    }
                });
            }
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A positive tap always dismisses, even with no listener. -1 below is
                    // DialogInterface.BUTTON_POSITIVE.
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, -1);
                    }
                }
            });

            // These are applied last and may be null.
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
