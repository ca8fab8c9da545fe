/*
 * A text-only card. initContentView inflates the layout and finds the title view, and bindContent
 * writes cardInfo.text into it, doing nothing when cardInfo is null.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sina.app.weiboheadline.R;

public class WeiboCardNoPicView extends BaseWeiboView {

    public WeiboCardNoPicView(Context context) {
        super(context);
    }

    public WeiboCardNoPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContentView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.weibo_card_view_bg);
        View view = View.inflate(getContext(), R.layout.weibo_card_no_pic, null);
        addContentViews(view);

        // contentView is inherited, and bindContent sets its text through setMText.
        contentView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
    }

    @Override
    protected void bindContent(String filter) {
        if (cardInfo != null) {
            contentView.setMText(cardInfo.text);
        }
    }
}
