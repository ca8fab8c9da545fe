package com.sina.app.weiboheadline.mainfeed.listener;

/**
 * A screen that can leave for the main tab screen.
 */
public interface MainTabNavigator {
    void openMainTab();
}
