/*
 * Share sheet built on ForwardDialog. createDialog inflates dialog_social_forward and makes a tap
 * on the root view dismiss the dialog. setupViews fills the ll_share_first row from the inherited
 * shareTypes via addShareItems and wires the cancel button. refreshViews empties that row and runs
 * setupViews again, rebuilding the items against current state.
 */
package com.sina.app.weiboheadline.topic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class ShareForwardDialog extends ForwardDialog {

    protected ShareForwardDialog(Context context, View view) {
        super(context, view);
    }

    /**
     * Returns null when the context is not a BaseActivity, so callers must check the result before
     * showing it.
     */
    public static ForwardDialog createDialog(Context context){
        ShareForwardDialog dialog = null;
        if(context instanceof BaseActivity) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_social_forward, null);
            dialog = new ShareForwardDialog(context, view);
            // A final copy is needed because the anonymous listener captures it, and dialog is
            // reassigned above so it cannot be captured directly.
            final ShareForwardDialog dialogRef = dialog;
            View root = view.findViewById(R.id.root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogRef.dismiss();
                }
            });
        }
        return dialog;
    }

    @Override
    protected void setupViews(View contentView) {
        int padding = DisplayUtils.dpToPx(30.0F);
        LinearLayout shareLayout = (LinearLayout)contentView.findViewById(R.id.ll_share_first);
        // With clipping off on both children and padding, item content may draw outside its bounds
        // into the 30dp top and right padding.
        shareLayout.setClipChildren(false);
        shareLayout.setClipToPadding(false);
        shareLayout.setPadding(0, padding, padding, 0);
        addShareItems(shareTypes, shareLayout);
        // Looked up on the dialog itself rather than on contentView.
        View cancle = findViewById(R.id.bottom_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void refreshViews(){
       LinearLayout container = (LinearLayout)contentView.findViewById(R.id.ll_share_first);
        // setupViews appends items, so without clearing first each refresh would add a second copy
        // of every share item.
        container.removeAllViews();
        setupViews(contentView);
        contentView.invalidate();
    }
}
