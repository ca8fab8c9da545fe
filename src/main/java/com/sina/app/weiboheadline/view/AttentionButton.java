/*
 * A compound button that inflates its own layout into itself and exposes a background frame and an
 * icon, so callers can change image, background and opacity together. The other two constructors
 * chain to the three-argument one, which runs initView, so both child views are found before any
 * setter can be called.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.common.R;

public class AttentionButton extends FrameLayout {
    private FrameLayout rootLayout;
    private ImageView iconView;


    public AttentionButton(Context context) {
        this(context, null);
    }

    public AttentionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //加载布局，获取控件
    private void initView(Context context) {

        View.inflate(context, R.layout.account_attention_button, this);

        rootLayout = (FrameLayout) findViewById(R.id.fl_attention_bg);//背景布局，用来保存背景图片的透明度
        iconView = (ImageView) findViewById(R.id.iv_attention_icon);//图标
    }

    public void setContentAlpha(int alpha) {
        // The drawable's alpha is changed in place and then reassigned so the frame keeps it; with
        // no background, only the icon fades.
        Drawable background = rootLayout.getBackground();
        if (null != background) {
            background.setAlpha(alpha);
            rootLayout.setBackgroundDrawable(background);//保存透明度
        }
        // ImageView.setAlpha(int) takes 0 to 255, the same scale as Drawable.setAlpha.
        iconView.setAlpha(alpha);//能够影响图片透明度
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    @Override
    public void setBackgroundResource(int backgroundResource) {
        // Overridden so the resource goes to the inner frame instead of this outer view.
        rootLayout.setBackgroundResource(backgroundResource);
    }

    public void setRootBackground(Drawable drawable) {
        rootLayout.setBackgroundDrawable(drawable);
    }


    public ImageView getImageView() {
        return iconView;
    }
}
