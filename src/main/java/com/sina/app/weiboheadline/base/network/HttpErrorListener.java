/*
 * Callback that receives the NetError when a queued request fails.
 */
package com.sina.app.weiboheadline.base.network;

public interface HttpErrorListener {
    void onError(NetError error);
}
