/*
 * Builds a forward dialog for video from its own layout, where a tap on the root view dismisses
 * the dialog. Its setupViews override splits shareTypes into two rows. The upper row uses a fixed
 * 30dp gap between items. The lower row adjusts each gap so that labels wider than the item do not
 * crowd their neighbours.
 */
package com.sina.app.weiboheadline.video.view.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.topic.view.ForwardItem;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.ui.model.ForwardType;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.videolib.R;

public class VideoForwardDialog extends ForwardDialog{
    protected VideoForwardDialog(Context context, View rootView) {
        super(context, rootView);
    }

    /**
     * Returns null for any context that is not a BaseActivity, so callers must check the result
     * before using it.
     */
    public static ForwardDialog createDialog(Context context) {
        if (context instanceof BaseActivity) {
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_forward_for_video, null);
            final ForwardDialog dialog = new VideoForwardDialog(context, root);
            root.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        } else {
            return null;
        }
    }

    @Override
    protected void setupViews(View root) {
        Context context=getContext();
        LinearLayout ll_first_layer=(LinearLayout)root.findViewById(R.id.ll_share_first);
        int firstRowCount=0;
        // The first row takes size/2 items rounded down; for example, with 5 types it gets 2 and
        // the second row gets 3.
        for(int i=0;i<shareTypes.size()/2;i++){
            ForwardType item=shareTypes.get(i);
            ForwardItem forwardItem=new ForwardItem(context,LinearLayout.LayoutParams.MATCH_PARENT);
            // Every item after the first gets a 30dp left margin; the first keeps its default
            // layout params.
            if(firstRowCount>0){
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin= DisplayUtils.dpToPx(30.0F);
                forwardItem.setLayoutParams(layoutParams);
            }
            forwardItem.setIconInfo(item);
            forwardItem.setOnClickListener(this);
            ll_first_layer.addView(forwardItem);
            firstRowCount++;
        }

        LinearLayout ll_second_layer=(LinearLayout)root.findViewById(R.id.ll_share_second);
        // item_view_width and two_item_interval_dpi are combined with measured text widths and
        // converted with dpToPx only at the end, so the whole computation treats them as dp.
        float text_width=0;
        int pre_right_width=0;
        int item_view_width=50;
        int two_item_interval_dpi=30;
        int secondRowCount=0;
        for(int i=shareTypes.size()/2;i<shareTypes.size();i++){
            ForwardType item=shareTypes.get(i);
            ForwardItem forwardItem=new ForwardItem(context,LinearLayout.LayoutParams.MATCH_PARENT);
            // The first item sets no margin but records the whole excess of its label over 50 as
            // pre_right_width, while later items carry only half their excess.
            if(secondRowCount==0) {
                text_width = CommonUtils.measureTextWidth(14.0F,item.name);
                if (text_width > item_view_width) {
                    pre_right_width = (int) (text_width - item_view_width);
                } else
                    pre_right_width = 0;
            }
            else{
                text_width=CommonUtils.measureTextWidth(14.0F,item.name);
                int leftMargin=0;
                if(text_width>item_view_width){
                    // For example, with a carried overhang of 0, a label 70 wide gives a margin of
                    // 30 - 10 - 0 = 20 and carries 10; a next label 40 wide then gets a margin of
                    // 30 - 10 = 20 and carries 0.
                    leftMargin=(int)(two_item_interval_dpi-(text_width-item_view_width)/2-pre_right_width);
                    pre_right_width=(int)((text_width-item_view_width)/2);
                }
                else{
                    leftMargin=two_item_interval_dpi-pre_right_width;
                    pre_right_width=0;
                }
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin=DisplayUtils.dpToPx(leftMargin);
                forwardItem.setLayoutParams(layoutParams);
            }
            forwardItem.setIconInfo(item);
            forwardItem.setOnClickListener(this);
            ll_second_layer.addView(forwardItem);
            secondRowCount++;
        }
    }
}
