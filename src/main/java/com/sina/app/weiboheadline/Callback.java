/*
 * Generic single-method callback that hands back a result declared non-null.
 */
package com.sina.app.weiboheadline;

import android.support.annotation.NonNull;

public interface Callback<T> {
    void onResult(@NonNull T result);
}
