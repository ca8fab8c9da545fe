/*
 * Shows a small panel that reports a brightness or volume level, with a title and icon chosen by
 * the adjust type and a row of bars drawn by a VolumeAdjustView. The type must be set before
 * setRatingBar runs, because that method only swaps in the mute state when the stored type is
 * volume. The constructor that takes a type inflates the layout, binds the child views and then
 * applies the type, in that order. The attribute-set constructor leaves the type null until
 * setAdjustType is called.
 */
package com.sina.app.weiboheadline.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.videolib.R;

public class BrightnessVolumeAdjustDialogView extends LinearLayout {

    /**
     * Kept so setRatingBar can tell volume from brightness; it is null after the attribute-set
     * constructor until setAdjustType runs.
     */
    private AdjustType adjustType;
    private TextView titleText;
    private ImageView iconView;
    private VolumeAdjustView volumeAdjustView;
    private TextView muteText;
    private RelativeLayout adjustLayout;

    public BrightnessVolumeAdjustDialogView(Context context, AdjustType adjustType) {
        super(context);
        this.adjustType = adjustType;
        // Inflating with attachToRoot true makes the layout's views children of this panel, which
        // initViews needs in order to find them by id.
        LayoutInflater.from(context).inflate(R.layout.brightness_volume_adjust_dialog, this, true);
        initViews();
        setAdjustType(adjustType);
    }

    public BrightnessVolumeAdjustDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.brightness_volume_adjust_dialog, this, true);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.adjust_text);
        iconView = (ImageView) findViewById(R.id.adjust_icon);
        muteText = (TextView) findViewById(R.id.mute_text);
        adjustLayout = (RelativeLayout) findViewById(R.id.adjustViewLayout);
        volumeAdjustView = (VolumeAdjustView) findViewById(R.id.volumeAdjustView);
    }

    /**
     * A null type throws here, because a switch on an enum reads its ordinal.
     */
    public void setAdjustType(AdjustType adjustType) {
        this.adjustType = adjustType;
        switch (adjustType) {
            case brightness:
                titleText.setText(getResources().getString(R.string.brightness));
                iconView.setBackgroundResource(R.drawable.toast_icon_light);
                break;
            case volume:
                titleText.setText(getResources().getString(R.string.setting_remind_ring));
                iconView.setBackgroundResource(R.drawable.toast_icon_voice);
                break;
        }
    }

    /**
     * The level is truncated to whole bars, so 3.7f draws 3 bars. For volume, exactly 0.0f
     * replaces the bars with the mute icon and text, and any other value restores the voice icon
     * and the bars.
     */
    public void setRatingBar(float current) {
        volumeAdjustView.setRating((int) current);

        if(AdjustType.volume.equals(adjustType) ){

            if(current == 0.0f){
                iconView.setBackgroundResource(R.drawable.toast_icon_mute);
                muteText.setVisibility(View.VISIBLE);
                volumeAdjustView.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
            }else{
                iconView.setBackgroundResource(R.drawable.toast_icon_voice);
                muteText.setVisibility(View.GONE);
                volumeAdjustView.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.VISIBLE);
            }

        }else{
            // Brightness has no mute state, so the bars always show.
            muteText.setVisibility(View.GONE);
            volumeAdjustView.setVisibility(View.VISIBLE);
            adjustLayout.setVisibility(View.VISIBLE);
        }
    }

    public enum AdjustType {
        brightness,
        volume
    }
}
