/*
 * Process-wide singleton that owns one BaseVideoDisplayer and passes its player events to a single
 * PlaybackListener. getPlayer builds the player lazily from the application context and registers
 * this object for error, buffering, completion, info, prepared, frame, video-size and reset
 * events. Each callback forwards to the listener when one is set. getCurrentPlayer never creates
 * the player, so it returns null until getPlayer has run. release drops the listener and releases
 * the player without clearing the field.
 */
package com.sina.app.weiboheadline.video;

import android.content.Context;

import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;
import com.sina.app.weiboheadline.video.model.MediaDataObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * VideoManager
 * <p/>
 */
public class VideoManager implements BaseVideoDisplayer.ResetCallback,
        BaseVideoDisplayer.VideoSizeListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnFrameInfoListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener {

    private static String TAG="WBVideoManager";
    // 数据
    private MediaDataObject currentData;
    /**
     * Holds one listener at a time. setListener replaces the previous one, and release clears it.
     */
    private PlaybackListener listener;
    private BaseVideoDisplayer player =null;

    private VideoManager(){}

    public void setListener(PlaybackListener listener){
        this.listener = listener;
    }

    /**
     * Creates the player under the class lock with double-checked creation. It uses the
     * application context, so the player holds no Activity. The context argument is read only on
     * the call that creates the player.
     */
    public BaseVideoDisplayer getPlayer(Context context){
        if(player == null){
            synchronized (VideoManager.class){
                if(player == null){
                    player = new  BaseVideoDisplayer(context.getApplicationContext());
                    bindPlayerListeners();
                }
            }
        }
        return player;
    }

    public BaseVideoDisplayer getCurrentPlayer(){
        return player;
    }

    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile VideoManager instance;
    public static VideoManager getInstance(){
        if(instance == null){
            synchronized (VideoManager.class){
                if(instance == null){
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    public void release(){
        listener = null;
        if(player !=null){
            player.release(true,false);
        }
    }

    /**
     * Stores data as the current item when equals says it differs. data must not be null, because
     * equals is called on it.
     */
    public void setData(MediaDataObject data){
        if(!data.equals(currentData)){
            currentData = data;
        }
    }

    // ---------------- Player 生命周期 回调 设置----------------//
    private void bindPlayerListeners(){
        player.setOnFrameInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        // 结束
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnFrameInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setResetCallback(this);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if(listener !=null){
            listener.onPlayError(iMediaPlayer,what,extra,"");
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        if(listener !=null){
            // The percent goes into the what slot, and extra is always 0.
            listener.onBufferUpdate(iMediaPlayer,percent,0);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if(listener !=null){
            // loopPlay is always reported as false.
            listener.onPlaybackCompleted(iMediaPlayer,false);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        if(listener !=null){
            listener.onInfoChanged(iMediaPlayer,i,i1);
        }
        // Returning false reports the info event as not handled.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if(listener !=null){
            listener.onPlayerReady(iMediaPlayer);
        }
    }

    @Override
    public void onFrameInfo(IMediaPlayer iMediaPlayer, int frame) {
        if(listener !=null){
            listener.onFrameUpdate(iMediaPlayer,frame);
        }
    }

    @Override
    public void onVideoSizeChanged2(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if(listener !=null){
            listener.onVideoSizeChanged(iMediaPlayer,width,height,sarNum,sarDen);
        }
    }

    @Override
    public void onReset() {
        if(listener !=null){
            listener.onPlaybackReset();
        }
    }

    // 播放器监听接口
    public interface PlaybackListener {

        // 重置状态
        public void onPlaybackReset();

        // 播放准备
        public void onPlayerReady(IMediaPlayer player);

        // 播放信息更新回调
        public void onInfoChanged(IMediaPlayer player, int info, int code);

        // 帧信息回调
        public void onFrameUpdate(IMediaPlayer player, int frame);

        //视频原始尺寸变化
        public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen);

        //播放错误
        public void onPlayError(IMediaPlayer player, int what, int extra,String msg);

        // 播放结束
        public void onPlaybackCompleted(IMediaPlayer player, boolean loopPlay);

        // 缓冲区更新
        public void onBufferUpdate(IMediaPlayer player, int what,int extra);

    }
}
