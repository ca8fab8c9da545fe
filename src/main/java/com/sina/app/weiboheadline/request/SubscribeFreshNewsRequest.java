/*
 * Subscribes the current user to a fresh-news card at fangle/follow/create. cur_uid is read from
 * BaseConfig.uid when the parameters are built.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**
 * Description: 订阅新鲜事频道的请求
 */
public class SubscribeFreshNewsRequest extends HttpJSONRequest {

    private String mCardId;

    public SubscribeFreshNewsRequest(String cardId) {
        super(0, "fangle/follow/create");
        this.mCardId = cardId;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        // The literal text "null" is treated like an empty id, so mp_cardid is left out and only
        // cur_uid is sent.
        if (!TextUtils.isEmpty(mCardId) && !"null".equals(mCardId)) {
            params.put("mp_cardid", mCardId);
        }
        params.put("cur_uid", BaseConfig.uid);
        return params;
    }
}
