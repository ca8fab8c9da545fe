/*
 * Bundles a page card's info with its index, label, priority and display flags. A card is
 * displayable only while it is enabled and its info's card type is not the fresh-news type.
 */
package com.sina.app.weiboheadline.mainfeed.card;

import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;

public class FeedCard {

    public boolean shown = true;

    public PageCardInfo info;
    public int index;
    public String label;
    public int priority;

    public boolean enabled = true;

    public boolean sticky;

    public boolean pinned;

    public FeedCard(PageCardInfo info, int index, String label, int priority) {
        // Cards built through this constructor are never sticky; the five-argument form sets the
        // flag.
        this(info, index, label, priority, false);
    }

    public FeedCard(PageCardInfo info, int index, String label, int priority, boolean sticky) {
        this.info = info;
        this.index = index;
        this.label = label;
        this.priority = priority;
        this.sticky = sticky;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isDisplayable() {
        return info.mCardType != AceModel.CARD_FRESH_NEWS && enabled;
    }

}
