/*
 * Shows a feed card for a post with several pictures: its text, one large picture and a label with
 * the picture count. bindFavorPage builds the layout, wrapped in an extra padded vertical layout
 * on recommend pages, then adds a divider, fixes the picture height and puts one CardClickListener
 * on the whole card. bindCard redraws text and image only when the card differs from the last one
 * drawn, both by reference and by isSameCard. For the same card it only updates the title color,
 * so a change in read state shows without loading the image again. bindContent clears the bitmap.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.imageloader.ImageOptions;

public class CardWeiboBPicsView extends BaseCardView{
    private TextView picNumView;
    private TaggedImageView picView;
    private AntiNewLineTextView contentView;
    private CardClickListener clickListener;
    /**
     * Last card whose content was drawn; it starts null so the first non-null card always loads.
     */
    private PageCardInfo boundCardInfo = null;
    private FeedCardDividerView dividerView2;

    public CardWeiboBPicsView(Context context) {
        super(context);
    }

    @Override
    public void bindContent() {
        // Clears only the bitmap; boundCardInfo is left as it was.
        picView.setImageBitmap(null);
    }

    public CardWeiboBPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindFavorPage(CardBackground cardBackground) {
        // The bottom padding is set to 0 below, and this divider supplies the space under the card
        // instead.
        int dividerHeight = (int)getResources().getDimension(R.dimen.card_view_padding_bottom);
        dividerView2= new FeedCardDividerView(context, 1,
                dividerHeight);

        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setBackgroundResource(cardBackground.getBackgroundRes());
            view.setPadding((int)getResources().getDimension(R.dimen.card_view_padding_left),
                    (int)getResources().getDimension(R.dimen.card_view_padding_top),
                    (int)getResources().getDimension(R.dimen.card_view_padding_right),
                    0);
            View.inflate(getContext(), R.layout.card_weibo_b_pics, view);
            view.addView(dividerView2);
            innerLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(cardBackground.getBackgroundRes());
            setPadding((int)getResources().getDimension(R.dimen.card_view_padding_left),
                    (int)getResources().getDimension(R.dimen.card_view_padding_top),
                    (int)getResources().getDimension(R.dimen.card_view_padding_right),
                    0);
            View.inflate(getContext(), R.layout.card_weibo_b_pics, innerLayout);
            innerLayout.addView(dividerView2);

        }

        contentView = (AntiNewLineTextView) findViewById(R.id.tvCradWeiboContent);
        picView = (TaggedImageView) findViewById(R.id.ivCardWeiboPic);
        picNumView = (TextView) findViewById(R.id.tv_weibo_b_pics_num);

        // Every card of this type uses the fixed height BaseConfig.contentHeight.
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        layoutParams.height = BaseConfig.contentHeight;
        picView.setLayoutParams(layoutParams);

        // Created once per layout; bindCard points it at the current card with setCard.
        clickListener = new CardClickListener();
        setOnClickListener(clickListener);
    }

    @Override
    protected void bindCard(FeedCard feedCard) {
        PageCardInfo cardInfo = this.cardInfo;
        // A null card with nothing bound yet matches by reference, so it takes the else branch and
        // only gets a title color, tertiary unless pageId is 3 or 12.
        if (this.boundCardInfo != this.cardInfo && !isSameCard(this.cardInfo, this.boundCardInfo)) {
            this.boundCardInfo = this.cardInfo;

            if (cardInfo != null) {
                clickListener.setCard(cardInfo);
                contentView.setMText(cardInfo.mCardTitle);
                setTitleTextReadColor(cardInfo);

                // The concatenation turns the count into a String, e.g. 3 becomes "3", so the text
                // overload of setText is used.
                picNumView.setText("" + cardInfo.mHas_images);

                // The Wi-Fi picture wins over mCardPicG; with neither, no load starts and picView
                // keeps its current bitmap.
                String thumbUrl = null;
                if (cardInfo.mCardPicWifi != null) {
                    thumbUrl = cardInfo.mCardPicWifi.getDesUrl();
                } else if (cardInfo.mCardPicG != null) {
                    thumbUrl = cardInfo.mCardPicG.getDesUrl();
                }
                if (thumbUrl != null) {
                    ImageLoaderManager.getInstance().displayImage(thumbUrl, picView, ImageOptions.getDefault());
                }
            }
        } else {
            // Same card as before: text and image stay, only the read color is refreshed.
            setTitleTextReadColor(cardInfo);
        }
    }

    @Override
    public void setTitleTextReadColor(PageCardInfo cardInfo) {
        // pages 3 and 12 ignore the read status
        if (pageId == 3
            || pageId == 12) {
            contentView.setTextColor(getContext().getResources()
                    .getColor(R.color.text_color_primary));
        } else {
            // An empty mCardReadStatus gives the primary color. A non-empty one, or a null card,
            // gives the tertiary color.
            if (cardInfo != null && CommonUtils2.isEmpty(cardInfo.mCardReadStatus)) {
                contentView.setTextColor(getContext().getResources()
                        .getColor(R.color.text_color_primary));
            } else {
                contentView.setTextColor(getContext().getResources()
                        .getColor(R.color.text_color_tertiary));
            }
        }
    }
}
