/*
 * Extends the title bar for web pages with a text back label beside the back arrow and a close
 * label beside that, both hidden until setTextButtonVisibility(true). The parent constructor
 * builds the standard bar first, then initTextButtons places the labels with RelativeLayout rules
 * anchored on the back arrow's generated id. Showing the labels widens the title's side margins by
 * their widths so the centered title clears them, and setOnBackListener sends both the arrow and
 * the back label to one handler.
 */
package com.sina.app.weiboheadline.view.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.UiUtils;

public class WebviewTitleView extends GeneralTitleView{
    private TextView backTextView;
    private TextView shutDownTextView;
    public static final int grayTextColor = Color.parseColor("#7e7d8f");
    public static final int blackTextColor = Color.parseColor("#000000");
    /**
     * Read once in initTextButtons; changing these fields later does not recolor the labels.
     */
    int backTextColor = grayTextColor;
    int shutDownTextColor = blackTextColor;
    /**
     * Kept for the dimension lookups in setTextButtonVisibility.
     */
    Context context;


    public WebviewTitleView(Context context) {
        super(context);
        this.context = context;
        initTextButtons(context);

    }

    public WebviewTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextButtons(context);

    }

    public void initTextButtons(final Context context){
        backTextView = new TextView(context);
        // Given an id so the close label can be placed RIGHT_OF it.
        backTextView.setId(UiUtils.generateViewId());
        backTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        backTextView.setGravity(Gravity.CENTER_VERTICAL);
        backTextView.setText(R.string.back);
        backTextView.setTextColor(backTextColor);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // backButton already has its id because the parent's initView ran in the super
        // constructor.
        params.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backTextView.setLayoutParams(params);
        addView(backTextView);


        shutDownTextView = new TextView(context);
        shutDownTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        shutDownTextView.setGravity(Gravity.CENTER_VERTICAL);
        shutDownTextView.setText(R.string.shut_down);
        shutDownTextView.setTextColor(shutDownTextColor);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.RIGHT_OF, backTextView.getId());
        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params1.setMargins(DisplayUtils.dpToPx(5), 0, 0, 0);
        shutDownTextView.setLayoutParams(params1);

        addView(shutDownTextView);

        //点击事件
        shutDownTextView.setOnClickListener(new OnClickListener() {

            // The close label always finishes a BaseActivity host; setOnBackListener never rebinds
            // it.
            @Override
            public void onClick(View v) {
                if(context instanceof BaseActivity) {
                    ((BaseActivity)context).finish();
                }
            }
        });

        // INVISIBLE rather than GONE keeps both labels measured and laid out, so getWidth returns
        // their real widths when setTextButtonVisibility adds them to the title margins.
        shutDownTextView.setVisibility(View.INVISIBLE);
        backTextView.setVisibility(View.INVISIBLE);
    }

    public void setTextButtonVisibility(boolean show){
        if(show){
            backTextView.setVisibility(View.VISIBLE);
            shutDownTextView.setVisibility(View.VISIBLE);
            // A fresh LayoutParams replaces the title's previous one, including any margins
            // setTitleName widened; with a 132 px bar height and labels of 60 px and 50 px, each
            // side gets 242 px, so the title stays centered.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = DisplayUtils.getDimenPixelOffset(context , R.dimen.title_bar_height)+ backTextView.getWidth()+ shutDownTextView.getWidth();
            params.rightMargin = DisplayUtils.getDimenPixelOffset(context , R.dimen.title_bar_height)+ backTextView.getWidth()+ shutDownTextView.getWidth();
            titleView.setLayoutParams(params);
        }else{
            // Restores the parent's default insets of one bar height per side.
            shutDownTextView.setVisibility(View.INVISIBLE);
            backTextView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = DisplayUtils.getDimenPixelOffset(context , R.dimen.title_bar_height);
            params.rightMargin = DisplayUtils.getDimenPixelOffset(context , R.dimen.title_bar_height);
            titleView.setLayoutParams(params);
        }
    }

    public void setOnBackListener(OnClickListener onClickListener){
        // A null listener is ignored, so the earlier handlers stay in place.
        if(onClickListener!=null){
            backTextView.setOnClickListener(onClickListener);
            backButton.setOnClickListener(onClickListener);
        }
    }


}
