/*
 * Renders a post card with a single thumbnail beside the text. update fills the EllipsisTextView
 * title and the thumbnail from mCardInfo, showing only the first entry of mCardThumbnail.
 * getDefaultIconByte falls back to the small placeholder drawable instead of returning null when
 * the thumbnail has no drawing cache.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.manager.ImageCacheManager;
import com.sina.app.weiboheadline.ui.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.view.textview.EllipsisTextView;

/**
 * 带缩略图的微博卡片View
 *
 */
public class CardWeiboSPicView extends BaseCardView {
	private NetworkImageView ivCardThumb;
	
	public CardWeiboSPicView(Context context) {
		super(context);
	}

	public CardWeiboSPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View initLayout() {
		View view=View.inflate(getContext(), R.layout.card_weibo_s_pic, null);
		initView(view);
		return view;
	}


	private void initView(View view) {
		// This card uses tvCardTitleForS, an EllipsisTextView, instead of tvCardTitle. update
		// writes to the same field, so the two must stay matched.
		tvCardTitleForS=(EllipsisTextView) view.findViewById(R.id.tvCradWeiboContent);
		ivCardThumb=(NetworkImageView) view.findViewById(R.id.ivCardWeiboThumb);
		
		// The thumbnail gets the shared HeadlineApplication thumbnail width and height, which
		// replace whatever the layout declares.
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) ivCardThumb.getLayoutParams();
		lp.height=HeadlineApplication.ThumbHeight;
		lp.width=HeadlineApplication.ThumbWidth;
		ivCardThumb.setLayoutParams(lp);
	}

	@Override
	protected void update(int feedtype) {
        if(mCardInfo!=null){
            setTitleWithLabel(tvCardTitleForS, mCardInfo);
            // An empty read status gets the unread colour and anything else gets the read colour;
            // both branches write, so no colour from an earlier call remains.
            if (CommonUtils.isEmpty(mCardInfo.mCardReadStatus)) {
                tvCardTitleForS.setTextColor(getContext().getResources().getColor(
                     R.color.card_item_article_title));
            } else {
                tvCardTitleForS.setTextColor(getContext().getResources().getColor(
                     R.color.card_item_article_title_read));
            }

            if(HeadlineAdapter.isNoPic){
                ivCardThumb.setVisibility(View.GONE);
            }else{
                ivCardThumb.setVisibility(View.VISIBLE);
                // Any non-empty list loads only index 0; for example, a list of 3 shows the first
                // and ignores the other two. A null or empty list clears the view instead.
                if (mCardInfo.mCardThumbnail != null && mCardInfo.mCardThumbnail.size()>0) {
                    ivCardThumb.setDefaultImageResId(R.drawable.small_pic_default);
                    ivCardThumb.setErrorImageResId(R.drawable.small_pic_err_default);
                    ivCardThumb.setImageUrl(mCardInfo.mCardThumbnail.get(0).getDesUrl(),ImageCacheManager.getInstance().getImageLoader());
                } else {
                    ivCardThumb.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
                }
            }
        }
	}
	
	@Override
	public byte[] getDefaultIconByte() {
		ivCardThumb.setDrawingCacheEnabled(true);
		Bitmap cache=ivCardThumb.getDrawingCache();
		// Unlike the other picture cards, a missing cache, for example before layout, does not
		// give null: the placeholder drawable is decoded and encoded instead.
		Bitmap bmp=cache!=null ? Bitmap.createBitmap(cache)
				: BitmapFactory.decodeResource(getResources(), R.drawable.small_pic_default);
		return getByteByBitmap(bmp);
	}
}
