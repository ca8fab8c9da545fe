/*
 * Renders a card whose body is a horizontally paged set of images. update sets the title and its
 * read colour, then, when mCardInfo.cardImageCollectionList exists, builds a
 * CardCollectionViewPagerAdapter over the whole card info and attaches it to the ViewPager held by
 * pcCardCollection. getDefaultIconByte returns null, so this card offers no captured image.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.adapter.CardCollectionViewPagerAdapter;
import com.sina.app.weiboheadline.utils.CommonUtils;

/**
 * 大图集合文章的卡片View
 *
 */
public class ImageCollectionCardView extends BaseCardView{
    private com.sina.app.weiboheadline.widget.PagerContainer pcCardCollection;

    public ImageCollectionCardView(Context context) {
        super(context);
    }

    public ImageCollectionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initLayout() {
        View view = View.inflate(getContext(), R.layout.card_img_collection, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvCardTitle = (TextView) view.findViewById(R.id.tvCradImageCollectionTitle);
        pcCardCollection = (com.sina.app.weiboheadline.widget.PagerContainer) view.findViewById(R.id.pcCardImageCollection);
    }

    /**
     * Covers the calls to Resources.getColor(int), which newer platform versions mark as
     * deprecated.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void update(int feedtype) {
        if(mCardInfo!=null){
            setTitleWithLabel(tvCardTitle, mCardInfo);
            tvCardTitle.setText(mCardInfo.mCardTitle);
            if (CommonUtils.isEmpty(mCardInfo.mCardReadStatus)) {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title));
            } else {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title_read));
            }

            if (mCardInfo.cardImageCollectionList != null) {
                ViewPager pvCardViewPager =  pcCardCollection.getViewPager();
                // A fresh adapter is built on each update with a non-null list; when the list is
                // null, the pager keeps whatever adapter it had before.
                PagerAdapter mAdapter = new CardCollectionViewPagerAdapter(getContext(), mCardInfo);
                pvCardViewPager.setAdapter(mAdapter);
                // The 9dp margin is converted to pixels for the screen density, and turning off
                // child clipping lets pages draw outside the pager's own bounds.
                pvCardViewPager.setPageMargin(CommonUtils.dip2px(getContext(), 9.0F));
                pvCardViewPager.setClipChildren(false);
            }
        }
    }

    @Override
    public byte[] getDefaultIconByte() {
        return null;
    }
}
