/*
 * A card that shows a post's text and, below it, the forwarded post's text. initContentView
 * inflates the layout and looks up the views. bindContent fills them from the inherited cardInfo
 * and does nothing when cardInfo is null.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;

public class WeiboCardLinkNoPicView extends BaseWeiboView {
    private TextView forwardText;

    public WeiboCardLinkNoPicView(Context context) {
        super(context);
    }

    public WeiboCardLinkNoPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContentView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.weibo_card_view_bg);
        View view = View.inflate(getContext(), R.layout.weibo_card_link_no_pic, null);
        addContentViews(view);

        // The lookups search this view after addContentViews has added the inflated layout.
        // contentView is the inherited field.
        contentView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        forwardText = (TextView) findViewById(R.id.tv_forward_text);
    }

    @Override
    protected void bindContent(String filter) {
        if (cardInfo != null) {
            contentView.setMText(cardInfo.text);

            String name = null;
            if (cardInfo.retweeted_status != null) {
                if (cardInfo.retweeted_status.user != null) {
                    name = cardInfo.retweeted_status.user.screen_name;
                }
            }
            String content;
            // With no forwarded post, the text is "". With no user or an empty screen name, it is
            // the forwarded text alone. Otherwise it is "@name：" followed by the text, using a
            // full-width colon.
            if (TextUtils.isEmpty(name)) {
                content = cardInfo.retweeted_status != null ? cardInfo.retweeted_status.text : "";
            } else {
                content = "@" + name + "：" + cardInfo.retweeted_status.text;
            }

            forwardText.setText(content);
        }
    }
}
