/*
 * Renders a text-only post card: initLayout inflates the layout and keeps only the title view, and
 * update sets the title with its label and picks the read or unread colour from
 * mCardInfo.mCardReadStatus.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.CommonUtils;

/**
 * 无配图微博卡片View
 *
 */
public class CardWeiboNoPicView extends BaseCardView {

    public CardWeiboNoPicView(Context context) {
        super(context);
    }

    public CardWeiboNoPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initLayout() {
        View view = View.inflate(getContext(), R.layout.card_weibo_no_pic, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvCardTitle = (TextView) view.findViewById(R.id.tvCradWeiboContent);
    }


    @Override
    protected void update(int feedtype) {
        // When mCardInfo is null, nothing is written, so the title keeps whatever it showed
        // before.
        if (mCardInfo != null) {
            setTitleWithLabel(tvCardTitle, mCardInfo);
            if (CommonUtils.isEmpty(mCardInfo.mCardReadStatus)) {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title));
            } else {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title_read));
            }
        }
    }

    @Override
    public byte[] getDefaultIconByte() {
        // There is no picture to capture, so this card returns null and callers of
        // getDefaultIconByte must accept that.
        return null;
    }
}
