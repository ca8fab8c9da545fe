/*
 * Pages full-screen image viewer items for a ViewPager, fed either by article images or by card
 * images. With article images, one extra recommendation page can follow them. getCount and
 * getItemType decide whether the last page is that recommendation page. instantiateItem builds a
 * fresh view for each page, stretches it to fill the pager, adds it to the container and returns
 * the view itself as the page key; isViewFromObject matches that key by identity and destroyItem
 * removes it. setHighlightPosition and setPicLocation only affect pages instantiated after they
 * are called.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.RecommendPic;
import com.sina.app.weiboheadline.view.ImageViewerItemView;
import com.sina.app.weiboheadline.view.ImageViewerRecommendItemView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The values getItemType returns and instantiateItem compares against.
     */
    private int typeNormal = 0;
    private int typeRecommend = 1;

    private boolean touchCancellable = false;

    /**
     * Defaults to 0, so the first page counts as highlighted unless setHighlightPosition says
     * otherwise; this only has an effect once picLocation is non-null.
     */
    private int highlightPosition;

    private int[] picLocation;
    private ArrayList<ArticleImage> articles;
    private ArrayList<CardImage> cardImages;
    private ArrayList<RecommendPic> recommendPics;


    /**
     * Article mode: cardImages stays null, so instantiateItem takes the article branch.
     */
    public ImagePagerAdapter(Context context, ArrayList<ArticleImage> articles, ArrayList<RecommendPic> pics, boolean touchCancellable) {
        super();

        this.context = context;
        this.articles = articles;
        this.recommendPics = pics;
        this.touchCancellable = touchCancellable;
    }

    /**
     * Card mode: articles and recommendPics stay null, so the page count comes from cardImages.
     */
    public ImagePagerAdapter(Context context, ArrayList<CardImage> cards, boolean touchCancellable) {
        super();

        this.context = context;
        this.cardImages = cards;
        this.touchCancellable = touchCancellable;
    }

    public void setRecommendPics(ArrayList<RecommendPic> recommendPics) {
        this.recommendPics = recommendPics;
    }

    @Override
    public int getCount() {

        // With recommendations, the count is one more than the number of articles. For example, 5
        // article images give 6 pages, and index 5 is the recommendation page. Null articles give
        // 0 pages.
        if (recommendPics != null && recommendPics.size() > 0) {
            //有推荐图集的情况
            return  articles == null ? 0 : articles.size() + 1;
        }
        if (cardImages != null ){
            return cardImages.size();
        }
        return articles == null ? 0 : articles.size();
    }

    public int getItemType(int position) {
        //有推荐图集，且为最后一张图
        if (recommendPics != null && recommendPics.size() > 0 && position == getCount() - 1) {
            return typeRecommend;
        }
        //正常类型
        return typeNormal;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {

        if (getItemType(position) == typeRecommend) {
            // The recommendation page receives the whole recommendPics list rather than a single
            // item.
            RelativeLayout v = new ImageViewerRecommendItemView(context, recommendPics);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // A newly built view may have no layout params yet, so ViewPager.LayoutParams are
            // created before both sizes are forced to MATCH_PARENT.
            if (layoutParams == null) {
                layoutParams = new ViewPager.LayoutParams();
            }
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height= ViewGroup.LayoutParams.MATCH_PARENT;
            v.setLayoutParams(layoutParams);
            viewGroup.addView(v);
            return v;
        }

        ImageViewerItemView imageViewerItemView = new ImageViewerItemView(context);

        ViewGroup.LayoutParams layoutParams = imageViewerItemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewPager.LayoutParams();
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height= ViewGroup.LayoutParams.MATCH_PARENT;
        imageViewerItemView.setLayoutParams(layoutParams);

        viewGroup.addView(imageViewerItemView);

        // Only the highlighted position with a location array gets setPic_location first and then
        // the content setter with true; every other page gets the plain setter. An exception here,
        // such as an out-of-range index, is printed, and the view, already added to the container,
        // is still returned.
        try {
            if (cardImages != null){
                if (position==highlightPosition){
                    if (picLocation != null) {
                        imageViewerItemView.setPic_location(picLocation);
                        imageViewerItemView.setCardImage(cardImages.get(position), true);
                    } else {
                        imageViewerItemView.setCardImage(cardImages.get(position));
                    }
                }
                else{
                    imageViewerItemView.setCardImage(cardImages.get(position));
                }
            }
            else {
                if(position==highlightPosition){
                    if (picLocation != null) {
                        imageViewerItemView.setPic_location(picLocation);
                        imageViewerItemView.setArticleImage(articles.get(position), true);
                    } else {
                        imageViewerItemView.setArticleImage(articles.get(position));
                    }
                }
                else {
                    imageViewerItemView.setArticleImage(articles.get(position));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applied after the content on every path, including after a caught exception.
        imageViewerItemView.setTouchCancellable(touchCancellable);
        return imageViewerItemView;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // This cast is valid because instantiateItem returns the page view itself as the key
        // object.
        viewGroup.removeView((View)object);
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    public void setPicLocation(int[] picLocation) {
        this.picLocation = picLocation;
    }
}
