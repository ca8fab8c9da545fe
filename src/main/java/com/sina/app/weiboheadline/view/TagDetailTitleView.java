/*
 * Title bar for a detail page that inflates a back button, name, attention button, share icon,
 * spinner, divider and fading background. It forwards clicks on back, attention and share to one
 * OnTitleListener. It starts transparent, with background and divider at alpha 0 and in the normal
 * state. Callers raise the alpha with setBackgroundAlpha, switch between loading and normal, and
 * pick white or gray icons with setLightTheme.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.widget.AttentionButtonView;

/**
 * description: 新分组详情页标题栏
 */
public class TagDetailTitleView extends RelativeLayout implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvName;
    private AttentionButtonView attentionButton;
    private ImageView ivShare;
    private Context context;
    private View progressBar;
    /**
     * Loaded once and reused for every loading state; setStatusNormal detaches it from the spinner
     * again.
     */
    private RotateAnimation rotateAnimation;
    private View dividerLine;
    private View background;
    private OnTitleListener titleListener;

    public TagDetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Stored before initViews, which inflates with it; initListeners has to follow initViews
        // because it uses the views found there.
        this.context = context;
        initViews();
        initListeners();
    }

    public TagDetailTitleView(Context context) {
        super(context);
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {
        // Inflating with this as parent attaches the layout's children to this RelativeLayout, so
        // rootView is this view itself.
        View rootView = View.inflate(context, R.layout.layout_attention_detail_title, this);
        dividerLine = rootView.findViewById(R.id.divider_line);
        ivBack = (ImageView) rootView.findViewById(R.id.attention_detail_title_back);
        tvName = (TextView) rootView.findViewById(R.id.attention_detail_title_name);
        ivShare = (ImageView) rootView.findViewById(R.id.attention_detail_title_share);
        attentionButton = (AttentionButtonView) rootView.findViewById(R.id.attention_detail_title_attention_button);
        progressBar = rootView.findViewById(R.id.attention_detail_title_progressbar);

        background = findViewById(R.id.attention_detail_title_background);
        // The cast requires anim_rotate to define a rotate animation; any other animation type
        // throws ClassCastException here.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        // Initial look: background and divider fully transparent, spinner hidden, share icon
        // shown.
        setBackgroundAlpha(0f);
        setStatusNormal();
    }

    private void initListeners() {
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
    }

    /**
     * 加载状态
     */
    public void setStatusLoading() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(rotateAnimation);
        // INVISIBLE, unlike GONE, keeps the share icon's space in the layout while the spinner
        // shows.
        ivShare.setVisibility(View.INVISIBLE);
    }

    /**
     * 正常状态
     */
    public void setStatusNormal() {
        progressBar.setVisibility(View.INVISIBLE);
        // Clearing stops the rotation; hiding the spinner alone would leave the animation
        // attached.
        progressBar.clearAnimation();
        ivShare.setVisibility(View.VISIBLE);
    }

    /**
     * 白底是否是白色模式
     * @param isWhite
     */
    public void setLightTheme(boolean isWhite) {
        // White mode hides the name and attention button and uses white back and share icons; the
        // other branch restores both views and uses gray icons.
        if (isWhite) {
            tvName.setVisibility(INVISIBLE);
            attentionButton.setVisibility(INVISIBLE);
            ivBack.setImageResource(R.drawable.activity_title_bar_white_back);
            ivShare.setImageResource(R.drawable.ic_share_small_white);
        } else {
            ivBack.setImageResource(R.drawable.activity_title_bar_gray_back);
            ivShare.setImageResource(R.drawable.ic_share_small);
            tvName.setVisibility(VISIBLE);
            attentionButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Alpha runs from 0 (transparent) to 1 (opaque) and goes to background and divider together;
     * e.g. 0.5 leaves both half visible, while the view's own background stays transparent.
     */
    public void setBackgroundAlpha(float alpha) {
        background.setAlpha(alpha);
        dividerLine.setAlpha(alpha);
    }

    public AttentionButtonView getAttButton() {
        return attentionButton;
    }

    @Override
    public void onClick(View v) {
        // Each click is dropped silently while no listener is set.
        switch (v.getId()) {
            case R.id.attention_detail_title_back:
                if (titleListener != null) {
                    titleListener.onTitleBackClick(v);
                }
                break;
            case R.id.attention_detail_title_attention_button:
                if (titleListener != null) {
                    // Passes the button together with its status read at click time, before the
                    // listener can change it.
                    titleListener.onAttentionClick(attentionButton , attentionButton.getCurStatus());
                }
                break;
            case R.id.attention_detail_title_share:
                if (titleListener != null) {
                    titleListener.onTitleShareClick(v);
                }
                break;
        }
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public TextView getTvName() {
        return tvName;
    }

    public void setOnTitleListener(OnTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public interface OnTitleListener {
        void onTitleBackClick(View view);
        void onAttentionClick(AttentionButtonView view , int status);
        void onTitleShareClick(View view);
    }

    /**
     * Returns the same view as getAttButton.
     */
    public AttentionButtonView getAttentionBtn() {
        return attentionButton;
    }

    public ImageView getIvShare() {
        return ivShare;
    }
}
