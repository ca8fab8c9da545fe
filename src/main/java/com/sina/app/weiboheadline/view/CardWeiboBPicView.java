/*
 * Renders a post card with one full-width picture: initLayout inflates the layout and sets the
 * picture height to HeadlineApplication.PicHeight, and update then fills the title and picture
 * from the mCardInfo that BaseCardView holds. The static HeadlineAdapter.isNoPic flag hides the
 * picture, and getDefaultIconByte turns the picture's drawing cache into bytes.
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
 * 大图微博卡片View
 *
 */
public class CardWeiboBPicView extends BaseCardView {
    private NetworkImageView ivCardPic;

    public CardWeiboBPicView(Context context) {
        super(context);
    }

    public CardWeiboBPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initLayout() {
        // The layout is inflated with a null root, and initView resizes the picture before the
        // view is handed back to the base class.
        View view = View.inflate(getContext(), R.layout.card_weibo_b_pic, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvCardTitle = (TextView) view.findViewById(R.id.tvCradWeiboContent);
        ivCardPic = (NetworkImageView) view.findViewById(R.id.ivCardWeiboPic);

        // Only the height is overridden and the width stays as the layout declares it, so every
        // card's picture has the same height whatever the image size.
        ViewGroup.LayoutParams lp = ivCardPic.getLayoutParams();
        lp.height = HeadlineApplication.PicHeight;
        ivCardPic.setLayoutParams(lp);
    }

    @Override
    protected void update(int feedtype) {
        if (mCardInfo != null) {
            setTitleWithLabel(tvCardTitle, mCardInfo);
            // An empty read status gets the unread colour and any other value gets the read
            // colour; because both branches set a colour, no colour from an earlier call remains.
            if (CommonUtils.isEmpty(mCardInfo.mCardReadStatus)) {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title));
            } else {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title_read));
            }

            if (HeadlineAdapter.isNoPic) {
                ivCardPic.setVisibility(View.GONE);
            } else {
                ivCardPic.setVisibility(View.VISIBLE);
                // mCardPicWifi takes priority over mCardPicG, and if both are null the url stays
                // null.
                String url = null;
                if (mCardInfo.mCardPicWifi != null) {
                    CardLargeImage mCardPic = mCardInfo.mCardPicWifi;
                    url = mCardPic.getDesUrl();
                } else if (mCardInfo.mCardPicG != null) {
                    url = mCardInfo.mCardPicG.getDesUrl();
                }

                if (url != null) {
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
        // A null drawing cache, for example before the picture has a size, is passed on as a null
        // result.
        ivCardPic.setDrawingCacheEnabled(true);
        Bitmap cache = ivCardPic.getDrawingCache();
        if (cache == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(cache);
        return getByteByBitmap(bmp);
    }
}
