/*
 * A card showing a post's text, the forwarded post's text, and a small thumbnail of the forwarded
 * post's first picture. initContentView inflates the layout, finds the views and sizes the
 * thumbnail. bindContent fills them from the inherited cardInfo and does nothing when cardInfo is
 * null.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.constant.LayoutSizes;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.imageloader.ImageOptions;

public class WeiboCardLinkSPicView extends BaseWeiboView {
    private TaggedImageView thumbView;
    private TextView forwardText;

    public WeiboCardLinkSPicView(Context context) {
        super(context);
    }

    public WeiboCardLinkSPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContentView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.weibo_card_view_bg);
        View view = View.inflate(getContext(), R.layout.weibo_card_link_s_pic, null);
        addContentViews(view);

        contentView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        forwardText = (TextView) findViewById(R.id.tv_forward_text);
        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        // The thumbnail is sized from LayoutSizes.smallImageWidth and smallImageHeight.
        ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
        layoutParams.width = LayoutSizes.smallImageWidth;
        layoutParams.height = LayoutSizes.smallImageHeight;
        thumbView.setLayoutParams(layoutParams);
    }

    @Override
    protected void bindContent(String filter) {
        if (cardInfo != null) {
            String name = null;
            if (cardInfo.retweeted_status != null) {
                if (cardInfo.retweeted_status.user != null) {
                    name = cardInfo.retweeted_status.user.screen_name;
                }
            }
            String content;
            if (TextUtils.isEmpty(name)) {
                // With no forwarded post, the text here is null, not "" as in
                // WeiboCardLinkNoPicView.
                content = cardInfo.retweeted_status != null ? cardInfo.retweeted_status.text : null;
            } else {
                content = "@" + name + "：" + cardInfo.retweeted_status.text;
            }

            contentView.setMText(cardInfo.text);
            forwardText.setText(content);
            // Size and visibility are reapplied on every bind, so the thumbnail is shown at the
            // small size whatever state the view was in before.
            ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
            layoutParams.width = LayoutSizes.smallImageWidth;
            layoutParams.height = LayoutSizes.smallImageHeight;
            thumbView.setLayoutParams(layoutParams);
            thumbView.setVisibility(VISIBLE);
            // A load is issued only when the forwarded post has at least one picture id. Otherwise
            // no load is made and the view keeps its current drawable.
            if (cardInfo.retweeted_status != null && cardInfo.retweeted_status.pic_ids != null && cardInfo.retweeted_status.pic_ids.size() > 0) {
                // The URL is a fixed prefix plus the first picture id.
                String url = "http://ww2.sinaimg.cn/bmiddle/" + cardInfo.retweeted_status.pic_ids.get(0);
                ImageLoaderManager.getInstance().displayImage(url, thumbView, ImageOptions.getDisplayOptions());
            }
        }
    }
}
