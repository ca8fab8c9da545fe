package com.sina.app.weiboheadline.video.autoplay;

import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;

/**
 * 视频信息
 */
public interface AutoPlayProvider {
    /**
     * 返回自动播放信息
     * @return AutoPlayInfo
     */
    AutoPlayInfo getAutoPlayInfo();
}
