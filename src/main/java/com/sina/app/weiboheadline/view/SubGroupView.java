/*
 * Base card for sub-group news items that holds the item in the public newsData field, which
 * subclasses set in setData and read in their click handlers. buildTitle puts a play-icon label
 * before the card title for video items and returns the plain title otherwise.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.model.SubGroupNewsData;
import com.sina.app.weiboheadline.utils.CommonUtils2;

public class SubGroupView extends FrameLayout {
    public SubGroupNewsData newsData;

    public SubGroupView(Context context) {
        super(context);
    }

    public SubGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(SubGroupNewsData data) {
        if (newsData != null) {
        }
    }



    /**
     * newsData must be non-null; for video items the icon and the title are joined by
     * CommonUtils2.appendLabelImage.
     */
    protected CharSequence buildTitle(SubGroupNewsData newsData){
        if(newsData.isVideo()){
             return CommonUtils2.appendLabelImage(R.drawable.push_ic_play, newsData.mCardTitle);
        } else {
            return newsData.mCardTitle;
        }
    }



}
