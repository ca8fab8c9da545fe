/*
 * Receives a result of type T; subclasses must handle onSuccess, while onError does nothing unless
 * overridden.
 */
package com.sina.app.weiboheadline.callback;

public abstract class DataCallback<T> {

    public abstract void onSuccess(T t);
    public void onError(Exception e) {}
}
