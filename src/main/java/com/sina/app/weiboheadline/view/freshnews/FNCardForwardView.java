/*
 * Card for a post that embeds a forwarded post. Inside the root layout it hosts a nested card,
 * which CardFactory creates for the forwarded item's type, and binds that card with the forwarded
 * model. The nested card is kept across binds, recreated only when the forwarded type changes, and
 * removed when there is no forwarded item. GIF and video auto-play queries go to the nested card
 * when it implements the matching interface; otherwise they answer null or false.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.ForwardCardInfo;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.imageloader.GifAutoPlayer;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.view.GifPlayContainerLayout;
import com.sina.app.weiboheadline.view.footer.CardFactory;

import java.util.List;

public class FNCardForwardView extends FNWeiboCardView implements GifAutoPlayer.GifPlayHost, AutoPlayUtils.AutoPlayVideoView {
    private FNBaseCardView forwardCard;
    private FrameLayout forwardContainer;

    /**
     * Type of the nested card now in forwardContainer, or -1 when there is none; bindCard compares
     * against it to decide whether the card can be reused.
     */
    private int forwardCardId = -1;

    public FNCardForwardView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void inflateOnce() {
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        View.inflate(getContext(), R.layout.card_fn_forward, rootLayout);
        rootLayout.setPadding(0, DisplayUtils.dpToPx(4.0F), 0, 0);
        forwardContainer = (FrameLayout) findViewById(R.id.fl_forward_weibo);
        // The nested card is created here only if the first model has a forwarded item. Otherwise
        // forwardCardId stays -1, and bindCard creates the card once a forwarded item appears.
        ForwardCardInfo forwardInfo = cardInfo.getRetweeted();
        if (forwardInfo != null) {
            forwardCard = CardFactory.createFreshNewsCard(forwardInfo.getType());
            forwardContainer.addView(forwardCard);
            forwardCardId = forwardInfo.getType();
        }
    }

    @Override
    protected void bindCard(CardParams cardParams) {
        ForwardCardInfo forwardInfo = cardInfo.getRetweeted();
        // With no forwarded item, the container is cleared and the state reset, so a later
        // forwarded item of any type gets a fresh card.
        if (forwardInfo == null) {
            forwardContainer.removeAllViews();
            forwardCard = null;
            forwardCardId = -1;
            return;
        }
        // A matching type reuses the card: with id 2, a new type 2 skips creation, while a new
        // type 5 replaces the card and stores 5.
        if (forwardCardId != forwardInfo.getType()) {
            forwardContainer.removeAllViews();
            forwardCard = CardFactory.createFreshNewsCard(forwardInfo.getType());
            forwardContainer.addView(forwardCard);
            forwardCardId = forwardInfo.getType();
        }
        // The nested card receives the outer card's index as its position; the remaining arguments
        // are fixed.
        forwardCard.bind(new CardParams(forwardInfo, cardIndex, 0, false, false));
        // Linked content inside a forward gets a white link container background, set again after
        // each bind.
        if (forwardCard instanceof FNCardLinkView) {
            ((FNCardLinkView) forwardCard).setLinkContainerBackground(R.color.WHITE);
        }
    }

    @Override
    public AutoPlayInfo getAutoPlayInfo() {
        // GIF info takes precedence, so a nested card implementing both interfaces reports its GIF
        // play info.
        if (forwardCard instanceof GifAutoPlayer.GifPlayHost) {
            return ((GifAutoPlayer.GifPlayHost) forwardCard).getAutoPlayInfo();
        } else if (forwardCard instanceof AutoPlayUtils.AutoPlayVideoView) {
            return ((AutoPlayUtils.AutoPlayVideoView) forwardCard).getAutoPlayInfo();
        }
        return null;
    }

    @Override
    public boolean refresh() {
        // Returns false when the nested card is absent or cannot play GIFs, since instanceof fails
        // on null.
        if (forwardCard instanceof GifAutoPlayer.GifPlayHost) {
            return ((GifAutoPlayer.GifPlayHost) forwardCard).refresh();
        }
        return false;
    }

    @Override
    public List<String> getGifImageUrlList() {
        if (forwardCard instanceof GifAutoPlayer.GifPlayHost) {
            return ((GifAutoPlayer.GifPlayHost) forwardCard).getGifImageUrlList();
        }

        return null;
    }

    @Override
    public List<Rect> getGifViewRectList() {
        if (forwardCard instanceof GifAutoPlayer.GifPlayHost) {
            return ((GifAutoPlayer.GifPlayHost) forwardCard).getGifViewRectList();
        }
        return null;
    }

    @Override
    public GifPlayContainerLayout getGifPlayContainer() {
        if (forwardCard instanceof GifAutoPlayer.GifPlayHost) {
            return ((GifAutoPlayer.GifPlayHost) forwardCard).getGifPlayContainer();
        }
        return null;
    }

    @Override
    public ViewGroup getAutoPlayContainer() {
        // Video queries reach only nested cards that implement AutoPlayVideoView; any other card
        // gets null or false, and hideSoundController then does nothing.
        if (forwardCard instanceof AutoPlayUtils.AutoPlayVideoView) {
            return ((AutoPlayUtils.AutoPlayVideoView) forwardCard).getAutoPlayContainer();
        }
        return null;
    }

    @Override
    public MediaDataObject getMediaDataObject() {
        if (forwardCard instanceof AutoPlayUtils.AutoPlayVideoView) {
            return ((AutoPlayUtils.AutoPlayVideoView) forwardCard).getMediaDataObject();
        }
        return null;
    }

    @Override
    public boolean isCompleted() {
        if (forwardCard instanceof AutoPlayUtils.AutoPlayVideoView) {
            return ((AutoPlayUtils.AutoPlayVideoView) forwardCard).isCompleted();
        }
        return false;
    }

    @Override
    public void hideSoundController() {
        if (forwardCard instanceof AutoPlayUtils.AutoPlayVideoView) {
            ((AutoPlayUtils.AutoPlayVideoView) forwardCard).hideSoundController();
        }
    }
}
