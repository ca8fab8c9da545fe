/*
 * A card showing a post's text and a large thumbnail of the post's own first picture.
 * initContentView inflates the layout, finds the views and sizes the thumbnail. bindContent fills
 * them from the inherited cardInfo and does nothing when cardInfo is null.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.constant.LayoutSizes;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.imageloader.ImageOptions;

public class WeiboCardSPicView extends BaseWeiboView {
    private TaggedImageView thumbView;

    public WeiboCardSPicView(Context context) {
        super(context);
    }

    public WeiboCardSPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContentView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.weibo_card_view_bg);
        View view = View.inflate(getContext(), R.layout.weibo_card_s_pic, null);
        addContentViews(view);

        contentView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        // Uses the large sizes from LayoutSizes, whereas WeiboCardLinkSPicView uses the small
        // ones.
        ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
        layoutParams.width = LayoutSizes.largeImageWidth;
        layoutParams.height = LayoutSizes.largeImageHeight;
        thumbView.setLayoutParams(layoutParams);
    }

    @Override
    protected void bindContent(String filter) {
        if (cardInfo != null) {
            contentView.setMText(cardInfo.text);
            // Size and visibility are reapplied on every bind, so the thumbnail is always shown at
            // the large size.
            ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
            layoutParams.width = LayoutSizes.largeImageWidth;
            layoutParams.height = LayoutSizes.largeImageHeight;
            thumbView.setLayoutParams(layoutParams);
            thumbView.setVisibility(VISIBLE);
            // Uses the post's own pic_ids, not a forwarded post's. With no ids, no load is made
            // and the view keeps its current drawable.
            if (cardInfo.pic_ids != null && cardInfo.pic_ids.size() > 0) {
                String url = "http://ww2.sinaimg.cn/bmiddle/" + cardInfo.pic_ids.get(0);
                ImageLoaderManager.getInstance().displayImage(url, thumbView, ImageOptions.getDisplayOptions());
            }
        }
    }
}
