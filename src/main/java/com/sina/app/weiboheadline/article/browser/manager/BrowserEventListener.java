/*
 * Callback contract for a browser: int-coded events with a Bundle payload, int state changes, and
 * forwarded activity results.
 */
package com.sina.app.weiboheadline.article.browser.manager;

import android.content.Intent;
import android.os.Bundle;

public interface BrowserEventListener {
    /**
     * 事件回调
     */
    void onEvent(int event, Bundle data);

    /**
     * 状态改变回掉
     */
    void onStateChanged(int state);

    /**
     * activity result
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
