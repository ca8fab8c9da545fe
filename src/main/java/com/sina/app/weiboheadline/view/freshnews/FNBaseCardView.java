/*
 * Base view for a feed card that binds a model of type T. bind takes the item and position from
 * CardParams and stores the model. It inflates the child views on the first bind only, then calls
 * updateViews on every bind. Subclasses supply inflateViews for one-time setup and updateViews for
 * per-item content, which lets one view be reused for many items.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsCardInfo2;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;

public abstract class FNBaseCardView<T extends FreshNewsCardInfo2> extends LinearLayout {
    protected Context context;
    protected FNBaseCardView cardView;
    protected T cardInfo;
    /**
     * Holds -1 until a bind stores the item's position.
     */
    protected int cardIndex = -1;

    private boolean needsInflate = true;

    public FNBaseCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.cardView = this;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    public FNBaseCardView(@NonNull Context context) {
        this(context, null);
    }

    public final void bind(CardParams cardParams) {
        // A missing params object or item skips binding entirely, leaving the earlier content on
        // screen.
        if (cardParams == null || cardParams.item == null)
            return;
        cardIndex = cardParams.position;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Resets the height to wrap content so it follows the new item rather than any earlier
            // value.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);
        }
        // Stored before inflation because inflateViews receives the model on the first bind.
        setCardInfo((T) (cardParams.item));
        if (needsInflate) {
            inflateOnce();
        }
        updateViews(cardParams);
    }

    private void inflateOnce() {
        needsInflate = false;
        inflateViews(cardInfo);
    }

    protected void setCardInfo(T cardInfo) {
        this.cardInfo = cardInfo;
    }

    protected abstract void inflateViews(T cardInfo);

    protected abstract void updateViews(CardParams cardParams);
}
