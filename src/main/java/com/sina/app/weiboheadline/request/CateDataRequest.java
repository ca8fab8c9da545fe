/*
 * Declares a request that fetches the subscribed users' list and parses its response into a
 * CateDataResult.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.CateDataResult;

public class CateDataRequest extends HttpGsonRequest<CateDataResult> {

    public CateDataRequest() {
        super(1, "users/show_subscribed");
    }
}
