/*
 * Shows a hint row inside a feed card, bound from a BlankPageCardInfo. When the hint type is 1,
 * the text becomes an orange, tappable refresh prompt. Tapping it posts a refresh event on the
 * default EventBus and records the category's uicode as a user action. isVideo is set from outside
 * and picks both the event type and the category cache that is consulted, so it should be set
 * before the user taps.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.EmptyMarkerE;
import com.sina.app.weiboheadline.event.ObserverHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.UicodeOnlyAction;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.cache.VideoCateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.model.BlankPageCardInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class HintCard extends BaseCardView {
    /**
     * Inflated into innerLayout, which the base class supplies. It is also the tap target for
     * refresh.
     */
    TextView hintText;


    public void setIsVideo(boolean video) {
        isVideo = video;

    }

    /**
     * Defaults to false, which selects the regular category cache and the ObserverHolder event.
     */
    private boolean isVideo;

    public HintCard(Context context) {
        super(context);
        initView();

    }

    public HintCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }



    /**
     * Left empty because all content arrives through bindCard and setData.
     */
    @Override
    public void bindContent() {

    }


    /**
     * Only BlankPageCardInfo can be shown. Any other info type is logged, and the view keeps its
     * earlier content.
     */
    @Override
    protected void bindCard(FeedCard card) {
        PageCardInfo info = card.info;
        if (info instanceof BlankPageCardInfo) {
            BlankPageCardInfo blankInfo = (BlankPageCardInfo) info;
            setData(blankInfo);
        } else
            LogPrinter.logError("HintCard", "cardInfo instanceof BlankPageCardInfo = false!!!");
    }

    @Override
    protected void bindFavorPage(CardBackground background) {

    }

    @Override
    public void setTitleTextReadColor(PageCardInfo info) {

    }


    private void initView() {
        View.inflate(getContext(), R.layout.layout_card_hint, innerLayout);
        hintText = (TextView) findViewById(R.id.tv_hint);

        hintText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                refresh();
            }
        });
    }

    /**
     * Null until setData runs, and refresh does nothing while it is null.
     */
    BlankPageCardInfo cardInfo;

    /**
     * The event is posted only for hint type 1. The uicode action is saved for any hint type, as
     * long as a category is found for mFeedCateId. The reload itself is left to whoever subscribes
     * to the event.
     */
    public void refresh() {
        if (cardInfo != null && cardInfo.hintType == 1) {
            if (isVideo) {
                de.greenrobot.event.EventBus.getDefault().post(new EmptyMarkerE());
            } else
                de.greenrobot.event.EventBus.getDefault().post(new ObserverHolder());
        }
        Cate currentSubscribedCate = null;
        if (cardInfo != null) {
            if (isVideo)
                currentSubscribedCate = VideoCateCacheManager.getInstance().getCate(cardInfo.mFeedCateId);

            else
                currentSubscribedCate = CateCacheManager.getInstance().getSubscribedCate(cardInfo.mFeedCateId);
        }

        // Nothing is logged when the id has no matching category in the chosen cache.
        if (currentSubscribedCate != null) {
            String cateUicode = currentSubscribedCate.uicode;
            ActionUtils.saveAction(new UicodeOnlyAction(cateUicode));
        }
    }




    public void setData(BlankPageCardInfo cardInfo)
    {
        // Kept so that refresh can later read hintType and mFeedCateId.
        this.cardInfo = cardInfo;
        // Other hint types change nothing here, so the text keeps whatever text and styling it
        // already had.
        if (cardInfo.hintType == 1) {
            hintText.setText("刚刚看到这里，点击刷新");
            hintText.setTextColor(getResources().getColor(R.color.color_primary_orange));
            hintText.setEnabled(true);
            // The cast requires the hint TextView's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
            layoutParams.height = DisplayUtils.dpToPx(30);
            layoutParams.topMargin = DisplayUtils.dpToPx(10);
            layoutParams.bottomMargin = DisplayUtils.dpToPx(10);
            hintText.setLayoutParams(layoutParams);
            hintText.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dpToPx(20);
            hintText.setPadding(padding, 0, padding, 0);

            hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            Drawable drawable = getResources().getDrawable(R.drawable.feed_card_hint_refresh);
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable is given
            // its own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hintText.setCompoundDrawables(null, null, drawable, null);
            hintText.setCompoundDrawablePadding(DisplayUtils.dpToPx(4));

            hintText.setBackgroundResource(R.drawable.bg_text_hint_card);


        }


    }
}
