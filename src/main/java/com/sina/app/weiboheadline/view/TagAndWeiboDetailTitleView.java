/*
 * A title bar for tag and detail pages with a back button, a name, an attention button, a loading
 * spinner, and a background and divider that fade together. Both constructors inflate and look up
 * the views first, then bind clicks, and the bar starts transparent with the spinner hidden.
 * Clicks on the back and attention buttons go to the one TitleListener set by setOnTitleListener.
 * Callers drive the look with setBackgroundAlpha, setTitleMode and the two status methods.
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
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.sina.app.weiboheadline.widget.AttentionButtonView;

public class TagAndWeiboDetailTitleView extends RelativeLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView nameText;
    private AttentionButtonView attentionButton;
    private TitleListener titleListener;
    private View progressBar;
    private View backgroundView;
    private View dividerLine;
    private RotateAnimation rotateAnimation;
    /**
     * Kept for inflation and for loading the animation in initView.
     */
    private Context context;
    public TagAndWeiboDetailTitleView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        this.initView();
        this.bindListeners();
    }

    public TagAndWeiboDetailTitleView(Context context) {
        super(context);
        this.context = context;
        this.initView();
        this.bindListeners();
    }

    private void initView() {
        // inflate with this as root attaches the layout and returns this, so view.findViewById and
        // this.findViewById search the same tree.
        View view = inflate(this.context, R.layout.layout_attention_detail_title, this);
        this.dividerLine = view.findViewById(R.id.divider_line);
        this.backButton = (ImageView) view.findViewById(R.id.attention_detail_title_back);
        this.nameText = (TextView) view.findViewById(R.id.attention_detail_title_name);
        this.attentionButton = (AttentionButtonView) view.findViewById(R.id.attention_detail_title_attention_button);
        this.progressBar = view.findViewById(R.id.attention_detail_title_progressbar);
        this.backgroundView = this.findViewById(R.id.attention_detail_title_background);
        // The cast needs anim_rotate to load as a RotateAnimation; any other animation type throws
        // here.
        this.rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this.context, R.anim.anim_rotate);

        // The bar starts transparent, with the background and divider at alpha 0 and the spinner
        // hidden.
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setBackgroundAlpha(0.0F);
        this.setStatusNormal();

    }

    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.attentionButton.setOnClickListener(this);
    }

    public void setStatusLoading() {
        // The shared rotateAnimation is started on the spinner; setStatusNormal clears it.
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.startAnimation(this.rotateAnimation);
    }

    public void setStatusNormal() {
        // INVISIBLE, so the spinner keeps its space while hidden.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.progressBar.clearAnimation();
    }

    /**
     * In title mode the back icon turns white and the name and attention button become INVISIBLE,
     * keeping their space; otherwise the icon is gray and both show again.
     */
    public void setTitleMode(boolean isTitleMode) {
        if (isTitleMode) {
            this.nameText.setVisibility(View.INVISIBLE);
            this.attentionButton.setVisibility(View.INVISIBLE);
            this.backButton.setImageResource(GeneralTitleView.whiteBackResId);
        } else {
            this.backButton.setImageResource(GeneralTitleView.grayBackResId);
            this.nameText.setVisibility(View.VISIBLE);
            this.attentionButton.setVisibility(View.VISIBLE);
        }

    }

    public void setBackgroundAlpha(float alpha) {
        // Background and divider always get the same alpha, which View treats as 0 transparent to
        // 1 opaque.
        this.backgroundView.setAlpha(alpha );
        this.dividerLine.setAlpha(alpha);
    }

    public AttentionButtonView getAttButton() {
        return this.attentionButton;
    }

    @Override
    public void onClick(View v) {
        // Only the back and attention ids are handled; clicks that arrive before a listener is set
        // are dropped.
        switch (v.getId()) {
            case R.id.attention_detail_title_back:
                if (this.titleListener != null) {
                    this.titleListener.onTitleBackClick(v);
                }
                break;
            case R.id.attention_detail_title_attention_button:
                if (this.titleListener != null) {
                    // The status is read from the button at click time and passed with it.
                    this.titleListener.onAttentionClick(this.attentionButton, this.attentionButton.getCurStatus());
                }
        }
    }

    public ImageView getIvBack() {
        return this.backButton;
    }

    public TextView getTvName() {
        return this.nameText;
    }

    public void setOnTitleListener(TagAndWeiboDetailTitleView.TitleListener listener) {
        this.titleListener = listener;
    }

    /**
     * Callback for title-bar clicks; onAttentionClick receives the attention button and its
     * current status.
     */
    public interface TitleListener {
        void onAttentionClick(AttentionButtonView button, int status);

        void onTitleBackClick(View view);
    }
}
