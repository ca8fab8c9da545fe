package com.sina.app.weiboheadline.ui.model;


/**
 * A marker card fixed to CARD_UPDATE_FRESH_NEWS with no data of its own.
 */
public class UpdateFreshNewsCardInfo extends PageCardInfo {
    private static final long serialVersionUID = -405158449205945439L;

    public UpdateFreshNewsCardInfo() {
        mCardType = CARD_UPDATE_FRESH_NEWS;
    }

    @Override
    public String toString() {
        return "UpdateFreshNewsCardInfo ";
    }
}
