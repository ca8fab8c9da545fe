package tv.danmaku.ijk.media.player;

import com.sina.weibo.media.player.WeiboMediaLibLoader;

/**
 * Stand-in for the customised ijkplayer's native-library loader. The player is replaced by
 * android.media.MediaPlayer and no native library ships, so there is nothing to load.
 */
public class LibraryLoaderHelper {

    /** Loads a library from the app's own library path. */
    public static final WeiboMediaLibLoader sLocalLibLoader = new WeiboMediaLibLoader() {
        @Override
        public void loadLibrary(String lib) {
            System.loadLibrary(lib);
        }
    };

    public static void loadLibrariesOnce(WeiboMediaLibLoader loader) {
    }
}
