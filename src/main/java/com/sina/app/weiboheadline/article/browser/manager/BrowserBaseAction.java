/*
 * Actions a browser host provides: gesture back, more menu, grab result.
 */
package com.sina.app.weiboheadline.article.browser.manager;

public interface BrowserBaseAction {
    void doGestureBack();
    void openMoreMenu();
    void onGrabResult(String path, String name, int totalBytes);
}
