/*
 * Sends the media scanner broadcast for the given file uri so the media store indexes that file.
 */
package dornerix.android.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 通知媒体库扫描新文件，使其出现在相册中
 */
public class MediaScanner {

    public static void scanFile(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
