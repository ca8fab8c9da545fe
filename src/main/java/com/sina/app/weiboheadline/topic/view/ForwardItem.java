/*
 * Builds a share-target tile in code: a 50dp icon centered horizontally, with a 14dp label
 * centered below it. setIconInfo stores a ForwardType and copies its icon and name onto the two
 * views. It then calls setIconStyle, which asks isShareUnavailable whether the needed app is
 * usable and, if not, disables the icon and fades the label. getForwardType returns the stored
 * type, which stays null until setIconInfo is called.
 */
package com.sina.app.weiboheadline.topic.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.apshare.ShareEntryActivity;
import com.sina.app.weiboheadline.ui.model.ForwardType;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.wxapi.WXEntryActivity;
import com.sina.common.R;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.common.util.ColorUtils;

public class ForwardItem extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;
    /**
     * Application context from AppGlobals, not the constructor's context; isShareUnavailable uses
     * it for every installation and API check.
     */
    private Context appContext;
    ForwardType forwardType;

    public ForwardItem(Context context) {
        // The default label color is read from the given context's resources before chaining to
        // the two-argument constructor.
        this(context, context.getResources().getColor(R.color.text_color_3f4044));
    }

    public ForwardItem(Context context, int textColor) {
        super(context);
        appContext = AppGlobals.getContext();
        initViews(context, textColor);
    }

    private void initViews(Context context, int textColor) {
        iconView = new ImageView(context);
        // The icon needs an id because the label's BELOW rule refers to it by id; without one the
        // label could not be placed under the icon.
        iconView.setId(UiUtils.generateViewId());
        RelativeLayout.LayoutParams iconViewParams = new LayoutParams(DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(50.0F));
        iconViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconView.setLayoutParams(iconViewParams);
        // Initial image; setIconResourceId or setIconInfo replaces it.
        iconView.setImageResource(R.drawable.detail_share_weibo_selector);

        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(textColor);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        LayoutParams nameViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nameViewParams.addRule(RelativeLayout.BELOW, iconView.getId());
        nameViewParams.topMargin = DisplayUtils.dpToPx(2.0F);
        nameView.setLayoutParams(nameViewParams);

        addView(iconView);
        addView(nameView);
    }

    public void setIconResourceId(int iconResourceId) {
        iconView.setImageResource(iconResourceId);
    }

    public void setIconName(String name) {
        nameView.setText(name);
    }

    /**
     * A null argument still clears forwardType but leaves the views untouched, so the previous
     * icon and name stay on screen.
     */
    public void setIconInfo(ForwardType shareInfo){
        forwardType = shareInfo;
        if(shareInfo != null){
            setIconResourceId(shareInfo.iconResId);
            setIconName(shareInfo.name);
            setIconStyle();
        }
    }

    /**
     * Only disables: nothing in this class turns the icon back on or restores the label color once
     * a type was found unavailable.
     */
    public void setIconStyle(){
        if(forwardType != null && isShareUnavailable()){
            iconView.setEnabled(false);
            applyDisabledColor(nameView);
        }
    }

    /**
     * Because && binds tighter than ||, each line is a separate alternative. WEIXIN and WXCIRCLE
     * are unavailable if either of their two checks fails. ALIPAY needs the app installed and API
     * support. ALIPACIRCLE also needs a version code of at least 84. Any other type always returns
     * false.
     */
    private boolean isShareUnavailable(){
        return (forwardType == ForwardType.WEIXIN || forwardType == ForwardType.WXCIRCLE)&&!WXEntryActivity.getWXInstance(appContext).isWXAppInstalled() ||
                (forwardType == ForwardType.WEIXIN || forwardType == ForwardType.WXCIRCLE) && !AppInfoUtils.isAppInstalled(appContext, "com.tencent.mobileqq")||
                (forwardType == ForwardType.ALIPAY && (!ShareEntryActivity.createApi(appContext).isZFBAppInstalled() || !ShareEntryActivity.createApi(appContext).isZFBSupportAPI()))||
                (forwardType == ForwardType.ALIPACIRCLE && (!ShareEntryActivity.createApi(appContext).isZFBAppInstalled() || !ShareEntryActivity.createApi(appContext).isZFBSupportAPI() || ShareEntryActivity.createApi(appContext).getZFBVersionCode() < 84));
    }

    /**
     * Passes the label's current color and 77 to ColorUtils.withAlpha, so the fade keeps the hue
     * that was set before, including one passed to the constructor.
     */
    private void applyDisabledColor(TextView disableText){
        int color = disableText.getCurrentTextColor();
        disableText.setTextColor(ColorUtils.withAlpha(color, 77));
    }

    public ForwardType getForwardType() {
        return forwardType;
    }

    /**
     * Overwrites the color outright, so calling this after a tile was disabled replaces the faded
     * color.
     */
    public void setTextColor(int textColor){
        nameView.setTextColor(textColor);
    }

}
