/*
 * Transport that sends an HttpRequest, either queued with callbacks or blocking and returning T.
 */
package com.sina.app.weiboheadline.base.network;

public interface Network<T> {
    void enqueue(HttpRequest<T> request, String tag, HttpSuccessListener<T> successListener,
                 HttpErrorListener errorListener, int timeout);
    T execute(HttpRequest<T> request, String tag, int timeout);
}
