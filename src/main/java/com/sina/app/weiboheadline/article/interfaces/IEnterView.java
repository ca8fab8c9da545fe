/*
 * View contract: set up with init, then refreshed by question count.
 */
package com.sina.app.weiboheadline.article.interfaces;

public interface IEnterView {
    void init();
    void updateView(int questionNum);
}
