/*
 * Content provider used as another entry point to ActionRouter. Every insert, update, query and
 * delete forwards to routeValues under "action_provider" and returns an empty result, either null
 * or 0. Insert and update pass the caller's values. Query and delete pass a fresh empty
 * ContentValues, so those calls are recorded with fromName "default" and no client id. Any
 * Throwable is logged and swallowed, unless debug logging is enabled, in which case it is rethrown
 * as GuardDebugException.
 */
package com.sina.push.gd.components;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sina.push.gd.model.GuardDebugException;
import com.sina.push.gd.util.LogConfig;
import com.sina.push.gd.util.PushLogger;

public class GProvider extends ContentProvider {

    private static final String logTag = PushLogger.getTag(GProvider.class);

    private void forwardValues(ContentValues values) {
        ActionRouter.routeValues(getContext(), values, "action_provider");
    }

    private void callServiceProxy(ContentValues values) {
        try {
            forwardValues(values);
        } catch (Throwable t) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable when GProvider callServiceProxy", t);
            if(LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(t);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // No setup is done; returning true reports the provider as loaded.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        PushLogger.debug(logTag, "delete uri:" + uri);
        ContentValues values = new ContentValues();
        callServiceProxy(values);
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        PushLogger.debug(logTag, "insert uri:" + uri + " values:" + values);
        // A null values argument makes routeValues throw on its first getAsString, which
        // callServiceProxy catches and logs.
        callServiceProxy(values);
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        PushLogger.debug(logTag, "query uri:" + uri);
        ContentValues values = new ContentValues();
        callServiceProxy(values);
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        PushLogger.debug(logTag, "update uri:" + uri + " values:" + values);
        callServiceProxy(values);
        return 0;
    }

}
