package tv.danmaku.ijk.media.player.ffmpeg;

/**
 * Stand-in for the customised ijkplayer's HTTP hooks, the listener type of the tree's
 * FFMPEGHttpCallback (its native side is not rebuilt).
 */
public interface FFMPEGHttpCallbackInterface {

    void FFMPEGHttpRequestCallback(FFMPEGHttpCallbackInfo info);

    void FFMPEGHttpResponseCallback(FFMPEGHttpCallbackInfo info);

    String FFMPEGHttpGetProxyPathCallback();
}
