/*
 * Turns raw sensor angles from OrientationEventListener into portrait or landscape switches and
 * reports them through an OrientationCallback. One instance is kept, bound to the context of the
 * first getInstance call; callers set the callback and enable the listener. currentOrientation
 * holds the state the code believes the screen is in and lastOrientation the previous angle, and a
 * switch fires only when the angle crosses a threshold between two readings.
 */
package com.sina.app.weiboheadline.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

public class OrientationManager extends OrientationEventListener {

    private static final String tag = OrientationManager.class.getName();

    private static OrientationManager instance;
    private OrientationCallback callback;
    private Context context;
    private int lastOrientation;
    private int currentOrientation;


    private OrientationManager(Context context){
        super(context);
        this.context = context;
    }

    /**
     * 单例方法，使用OrientationManager，必须先用getInstance(context)方法来初始化OrientationManager
     */
    public static OrientationManager getInstance(Context context){
        if(instance == null){
            instance = new OrientationManager(context);
        }
        return instance;
    }

    /**
     * 监听控制屏幕旋转
     */
    @Override
    public void onOrientationChanged(int orientation) {


        if (orientation == ORIENTATION_UNKNOWN) {
            // 无法识别的方向认为是横竖切换过程中的无效值，直接舍弃
            return;

        }

        // 首次回调时读取当前屏幕方向
        if (currentOrientation == Configuration.ORIENTATION_UNDEFINED) {
            // currentOrientation starts at 0, which equals ORIENTATION_UNDEFINED, so the first
            // valid reading seeds it from the real configuration and reports it.
            currentOrientation = context.getResources().getConfiguration().orientation;
            // 通知当前屏幕方向
            if (callback != null) {
                callback.onOrientationChanged(currentOrientation);
            }
        }

        // Example in landscape: last 15 and now 8 crosses 10, reports 1 (ORIENTATION_PORTRAIT) and
        // switches state; going from 300 to 355 does the same from the other side.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 检测到当前是横屏状态，有向竖屏幕方向旋转的趋势
            if ((lastOrientation > 10 && orientation <= 10)
                    || (lastOrientation < 350 && lastOrientation > 270 && orientation >= 350)) {
                if(callback != null){
                    callback.onOrientationChanged(1);
                }
                currentOrientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }

        // These ranges never overlap the landscape-to-portrait ones, so a switch made just above
        // cannot flip straight back in the same call; e.g. from 85 to 95 reports 2
        // (ORIENTATION_LANDSCAPE).
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 检测到当前是竖屏状态，有向横屏幕方向旋转的趋势
            if ((lastOrientation < 90 && orientation >= 90 && orientation < 270)
                    || (lastOrientation > 280 && orientation <= 280 && orientation > 180)) {
                if(callback != null) {
                    callback.onOrientationChanged(2);
                }
                currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        lastOrientation = orientation;

    }


    public interface OrientationCallback{
        public void onOrientationChanged(int newOrientation);
    }


    public void setOrientationCallback(OrientationCallback callback){
        this.callback = callback;
    }

}
