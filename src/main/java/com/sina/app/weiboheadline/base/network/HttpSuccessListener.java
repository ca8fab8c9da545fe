/*
 * Callback that receives the parsed response of type T on success.
 */
package com.sina.app.weiboheadline.base.network;

public interface HttpSuccessListener<T> {
    void onSuccess(T response);
}
