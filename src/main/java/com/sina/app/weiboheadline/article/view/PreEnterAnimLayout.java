/*
 * Contract for any view that plays the pre-load page's opening animation. Callers set an
 * interpolator, a duration and a PreEnterAnimListener, then call expand with the stored settings
 * or pass explicit ones.
 */
package com.sina.app.weiboheadline.article.view;

import android.animation.TimeInterpolator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 预加载页动画view，任意的view均可实现此接口
 */
public interface PreEnterAnimLayout {
    public int DEFAULT_DURATION = 500;

    /**
     * 设置时间插值
     */
    void setInterpolator(@NonNull TimeInterpolator interpolator);

    /**
     * 设置执行时间
     */
    void setDuration(int duration);

    /**
     * 设置监听器
     */
    void setListener(@NonNull  PreEnterAnimListener listener);

    /**
     * 开启动画
     */
    void expand();

    /**
     * 根据传入的参数开启动画
     */
    void expand(long duration, @Nullable TimeInterpolator interpolator);
}
