/*
 * Drives the common video cache from app lifecycle broadcasts. The first foreground broadcast this
 * receiver sees loads the cache, each background broadcast saves it and then trims every cache,
 * and the unregister action detaches the manager's receiver. The filter built in
 * VideoCacheManager.register lists only the foreground and background actions.
 */
package com.sina.app.weiboheadline.video.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.permission.PermissionGroup;
import com.sina.app.weiboheadline.permission.PermissionManager;
import com.sina.app.weiboheadline.video.interaction.VideoBroadcastActions;
import com.sina.common.bootstrap.AppGlobals;

public class DealVideoCacheReceiver extends BroadcastReceiver{
    private static final String TAG = DealVideoCacheReceiver.class.getSimpleName();
    /**
     * Kept per receiver instance, so a receiver created after unregister loads again on its next
     * foreground broadcast.
     */
    private boolean initDone = false;
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (VideoBroadcastActions.ACTION_BACK_TO_FORGROUND.equals(action)) {
            if (!initDone) {
                // Set before the permission check, so if the first foreground broadcast arrives
                // without storage permission, this receiver never retries the load.
                initDone = true;
                if (PermissionManager.getInstance().hasPermission(PermissionGroup.Storage)) {
                    MediaCacheManagerModelManager.startCommonCache();
                }
            }
        } else if (VideoBroadcastActions.ACTION_BACK_TO_BACKGROUND.equals(action)) {
            if (PermissionManager.getInstance().hasPermission(PermissionGroup.Storage)) {
                MediaCacheManagerModelManager.stopCommonCache();
                MediaCacheManagerModelManager.releaseAll();
            }
        } else if (VideoBroadcastActions.ACTION_BACK_TO_UNREGISTER.equals(action)) {
            VideoCacheManager.getInstance().unregister(AppGlobals.getContext());
        }
    }
}
