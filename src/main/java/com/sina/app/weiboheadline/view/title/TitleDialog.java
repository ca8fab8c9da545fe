/*
 * Shows a confirmation dialog with a message, a confirm button and an optional cancel button,
 * assembled by a builder that fills the dialog_article layout from values held in the BasicDialog
 * builder. create is routed to createDialog, so callers of the base builder API get this layout.
 * Both buttons dismiss the dialog and then call their listener with the matching Dialog button
 * constant.
 */
package com.sina.app.weiboheadline.view.title;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.view.BasicDialog;

public class TitleDialog extends BasicDialog {

    public TitleDialog(Context context) {
        super(context);
    }

    public TitleDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class TitleDialogBuilder extends BasicDialog.Builder {

        @Override
        public BasicDialog create() {
            // Returns the TitleDialog through the base return type.
            return createDialog();
        }

        public TitleDialogBuilder(Context context) {
            super(context);
        }

        public TitleDialog createDialog() {
            // Each call inflates a fresh layout and dialog; texts and the cancel-listener check
            // apply now, while the click handlers read the builder's listener fields when tapped.
            final TitleDialog dialog = new TitleDialog(context, R.style.dialog);
            View layout = View.inflate(context, R.layout.dialog_article, null);
            dialog.setContentView(layout);
            TextView tv_dialog_message = (TextView) layout.findViewById(R.id.dialog_message);
            Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
            View v_divider_line = layout.findViewById(R.id.v_divider_line);
            Button btn_confirm = (Button) layout.findViewById(R.id.btn_confirm);

            tv_dialog_message.setText(message);
            btn_cancel.setText(cancelText);


            // The cancel button and its divider are made visible only when a cancel listener
            // exists; otherwise they keep the visibility the layout declares.
            if (cancelListener != null) {
                btn_cancel.setVisibility(View.VISIBLE);
                v_divider_line.setVisibility(View.VISIBLE);
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismissal happens before the listener runs, whatever the listener then
                        // does.
                        dialog.dismiss();
                        cancelListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    }
                });
            }

            btn_confirm.setText(confirmText);
            btn_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirm always dismisses; its listener is optional.
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    }
                }
            });
            // Cancel and dismiss listeners, cancelability and outside-touch behavior are copied
            // from the builder as they stand at this call.
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

    }

}
