/*
 * Shared constants: activity state codes that BrowserManager hands to its event listeners (onStart
 * is 0, onStop is 1), intent action strings for login done or cancelled, and numeric login and
 * cookie event codes.
 */
package com.sina.app.weiboheadline.article.browser.manager;

public class BrowserConstants {

    public static final int STATE_ACTIVITY_ONSTART = 0;
    public static final int STATE_ACTIVITY_ONSTOP = 1;
    public static final String ACTION_USER_LOGIN_DONE = "com.sina.app.weiboheadline.browser.LOGIN_DONE";
    public static final String ACTION_USER_LOGIN_CANCELLED = "com.sina.app.weiboheadline.browser.LOGIN_CANCELLED";


    public static final int EVENT_USER_LOGIN_DONE = 0;
    public static final int EVENT_USER_LOGIN_CANCELLED = 1;
    public static final int EVENT_USER_LOGIN_COOKIE_VALIDE = 2;
    public static final int EVENT_USER_LOGIN_COOKIE_INVALIDE = 3;
}
