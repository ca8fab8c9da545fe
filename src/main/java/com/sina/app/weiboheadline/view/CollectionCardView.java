/*
 * Renders a card with one large picture, using the article big-picture layout. initView fixes the
 * picture height to HeadlineApplication.PicHeight, and update fills the title and picture from
 * mCardInfo, hiding the picture when the static HeadlineAdapter.isNoPic flag is set.
 * getDefaultIconByte converts the picture's drawing cache to bytes, or returns null when there is
 * none.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.manager.ImageCacheManager;
import com.sina.app.weiboheadline.ui.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.ui.model.CardLargeImage;
import com.sina.app.weiboheadline.utils.CommonUtils;

/**
 * Collect of pic and article
 *
 */
public class CollectionCardView extends BaseCardView{
    private NetworkImageView ivCardPic;

    public CollectionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionCardView(Context context){
        super(context);
    }

    @Override
    protected View initLayout() {
        // This card uses the article big-picture layout, so initView must look up the article view
        // ids.
        View view = View.inflate(getContext(), R.layout.card_article_b_pic, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvCardTitle=(TextView) view.findViewById(R.id.tvCradArticleTitle);
        ivCardPic=(NetworkImageView) view.findViewById(R.id.ivCardArticlePic);

        // Only the height changes; the width stays as the layout declares it.
        ViewGroup.LayoutParams lp=ivCardPic.getLayoutParams();
        lp.height= HeadlineApplication.PicHeight;
        ivCardPic.setLayoutParams(lp);
    }

    @Override
    protected void update(int feedtype) {
        if(mCardInfo!=null){
            setTitleWithLabel(tvCardTitle, mCardInfo);
            // An empty read status gets the unread colour and anything else gets the read colour,
            // with both branches writing so no earlier colour remains.
            if (CommonUtils.isEmpty(mCardInfo.mCardReadStatus)) {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title));
            } else {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title_read));
            }
            if(HeadlineAdapter.isNoPic){
                ivCardPic.setVisibility(View.GONE);
            }else{
                ivCardPic.setVisibility(View.VISIBLE);
                // Only mCardPicWifi is read here, so a card that has only mCardPicG ends up with a
                // null url and a cleared picture.
                String url=null;
                if(mCardInfo.mCardPicWifi!=null){
                    CardLargeImage mCardPic=mCardInfo.mCardPicWifi;
                    url=mCardPic.getDesUrl();
                }

                if (url!=null) {
                    ivCardPic.setDefaultImageResId(R.drawable.big_pic_default);
                    ivCardPic.setErrorImageResId(R.drawable.big_pic_err_default);
                    ivCardPic.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
                } else {
                    // Passing null means the view no longer holds a url from an earlier card.
                    ivCardPic.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
                }
            }
        }
    }

    @Override
    public byte[] getDefaultIconByte() {
        ivCardPic.setDrawingCacheEnabled(true);
        Bitmap cache=ivCardPic.getDrawingCache();
        // When there is no cache, for example before the picture has a size, the method returns
        // null.
        if (cache==null) {
            return null;
        }
        Bitmap bmp=Bitmap.createBitmap(cache);
        return getByteByBitmap(bmp);
    }
}
