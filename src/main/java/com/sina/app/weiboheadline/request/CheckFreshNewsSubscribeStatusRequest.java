/*
 * Checks a card's subscription status at "mp/checkstatus" for the current user.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class CheckFreshNewsSubscribeStatusRequest extends HttpJSONRequest {
    private String mCardId;
    public CheckFreshNewsSubscribeStatusRequest(String cardId) {
        super(0, "mp/checkstatus");
        mCardId = cardId;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> params = super.getExtraParams();
        // The literal string "null" is rejected along with empty values, so card_id is sent only
        // when it holds other text.
        if (!TextUtils.isEmpty(mCardId)
                && !"null".equals(mCardId)) {
            params.put("card_id", mCardId);
        }
        // uid is always sent from BaseConfig, even when it is empty.
        params.put("uid", BaseConfig.uid);
        return params;
    }
}
