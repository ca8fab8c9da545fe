/*
 * Renders a post card with a row of three thumbnails. initView sizes all three to
 * HeadlineApplication.ThumbWidth by ThumbHeight and collects them in ivCardPics in order, so
 * update can fill view i from entry i of mCardInfo.mCardThumbnail. The static
 * HeadlineAdapter.isNoPic flag hides the whole row, and getDefaultIconByte captures only the first
 * thumbnail.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.manager.ImageCacheManager;
import com.sina.app.weiboheadline.ui.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图微博卡片View
 *
 */
public class CardWeiboPicsView extends BaseCardView {
    private NetworkImageView ivCardPic1;
    private NetworkImageView ivCardPic2;
    private NetworkImageView ivCardPic3;
    /**
     * Filled once by initView in the order pic1, pic2, pic3, so index i here matches thumbnail i;
     * its size of three caps how many thumbnails are shown.
     */
    private List<NetworkImageView> ivCardPics = new ArrayList<NetworkImageView>();

    /**
     * Parent of the three thumbnails; setting it to GONE removes the whole row from the layout.
     */
    private View ivCardPicsParent;

    public CardWeiboPicsView(Context context) {
        super(context);
    }

    public CardWeiboPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initLayout() {
        View view = View.inflate(getContext(), R.layout.card_weibo_pics, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        ivCardPicsParent = view.findViewById(R.id.rlCardPics);
        tvCardTitle = (TextView) view.findViewById(R.id.tvCradWeiboContent);
        ivCardPic1 = (NetworkImageView) view.findViewById(R.id.ivCardWeiboPic1);
        ivCardPic2 = (NetworkImageView) view.findViewById(R.id.ivCardWeiboPic2);
        ivCardPic3 = (NetworkImageView) view.findViewById(R.id.ivCardWeiboPic3);

        // The cast to RelativeLayout.LayoutParams depends on each thumbnail sitting in a
        // RelativeLayout; if that parent type changes, the cast throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivCardPic1.getLayoutParams();
        lp.height = HeadlineApplication.ThumbHeight;
        lp.width = HeadlineApplication.ThumbWidth;
        ivCardPic1.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) ivCardPic2.getLayoutParams();
        lp1.height = HeadlineApplication.ThumbHeight;
        lp1.width = HeadlineApplication.ThumbWidth;
        ivCardPic2.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ivCardPic3.getLayoutParams();
        lp2.height = HeadlineApplication.ThumbHeight;
        lp2.width = HeadlineApplication.ThumbWidth;
        ivCardPic3.setLayoutParams(lp2);

        // This order fixes which thumbnail each view receives in update.
        ivCardPics.add(ivCardPic1);
        ivCardPics.add(ivCardPic2);
        ivCardPics.add(ivCardPic3);
    }

    @Override
    protected void update(int feedtype) {
        if (mCardInfo != null) {
            setTitleWithLabel(tvCardTitle, mCardInfo);
            // Setting the colour in both branches means no colour from an earlier call remains; an
            // empty read status means unread.
            if (CommonUtils.isEmpty(mCardInfo.mCardReadStatus)) {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title));
            } else {
                tvCardTitle.setTextColor(getContext().getResources().getColor(
                        R.color.card_item_article_title_read));
            }

            // The parent and each child are set together, so after every update all four
            // visibilities match the flag.
            if (HeadlineAdapter.isNoPic) {
                ivCardPicsParent.setVisibility(View.GONE);
                ivCardPic3.setVisibility(View.GONE);
                ivCardPic2.setVisibility(View.GONE);
                ivCardPic1.setVisibility(View.GONE);
            } else {
                ivCardPicsParent.setVisibility(View.VISIBLE);
                ivCardPic3.setVisibility(View.VISIBLE);
                ivCardPic2.setVisibility(View.VISIBLE);
                ivCardPic1.setVisibility(View.VISIBLE);

                // Images load only when more than one thumbnail exists. For example, 5 thumbnails
                // fill views 0 to 2 and the rest are ignored. With 2 thumbnails, views 0 and 1 are
                // filled and view 2 is cleared.
                if (mCardInfo.mCardThumbnail != null && mCardInfo.mCardThumbnail.size() > 1) {
                    // only as many thumbnails as there are image views
                    for (int i = 0; i < ivCardPics.size(); i++) {
                        // The placeholder and error drawables are set before setImageUrl so that
                        // they apply to the load it starts.
                        ivCardPics.get(i).setDefaultImageResId(R.drawable.small_pic_default);
                        ivCardPics.get(i).setErrorImageResId(R.drawable.small_pic_err_default);
                        ivCardPics.get(i).setImageUrl(i < mCardInfo.mCardThumbnail.size() ? mCardInfo.mCardThumbnail.get(i).getDesUrl() : null, ImageCacheManager.getInstance().getImageLoader());
                    }
                }
            }
        }
    }

    @Override
    public byte[] getDefaultIconByte() {
        // Only ivCardPic1 is captured. A missing drawing cache, as before layout, gives null
        // rather than a placeholder.
        ivCardPic1.setDrawingCacheEnabled(true);
        Bitmap cache = ivCardPic1.getDrawingCache();
        if (cache == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(cache);
        return getByteByBitmap(bmp);
    }
}
