/*
 * Broadcast action strings used to signal the video player moving to background or foreground, or
 * unregistering.
 */
package com.sina.app.weiboheadline.video.interaction;

public class VideoBroadcastActions {

    public static String ACTION_BACK_TO_BACKGROUND = "com.sina.app.weiboheadline.action.BACK_TO_BACKGROUND";
    public static String ACTION_BACK_TO_FORGROUND ="com.sina.app.weiboheadline.action.BACK_TO_FORGROUND";
    public static String ACTION_BACK_TO_UNREGISTER ="com.sina.app.weiboheadline.action.BACK_TO_UNREGISTER";

}
