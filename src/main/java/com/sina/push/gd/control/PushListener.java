/*
 * Callbacks that PushController fires before each connection action.
 */
package com.sina.push.gd.control;

public interface PushListener{
    
    void onInit();

    void onRefresh();

    void onAwake();

    boolean shouldStart();
}
