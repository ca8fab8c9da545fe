/*
 * Static helpers for the bridge actions: manifest permission checks and whole-stream reads into
 * byte arrays. The permission checks only report whether the app's manifest requests a permission,
 * by scanning the package's requested-permission list; they do not check a runtime grant. The
 * readers copy input in 1024-byte chunks into a growing in-memory buffer and return null on
 * failure instead of throwing.
 */
package com.sina.app.weiboheadline.article.jsbridge.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CloseUtils;
import com.sina.app.weiboheadline.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class JSBridgeUtils {

    private static final String TAG = "JSBridgeUtils";
    
    public static boolean canAccessNetworkState(Context context) {
        return isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static boolean canAccessExternalStorage(Context context) {
        // Storage access needs both ready external storage and a requested write permission; if
        // either is missing the result is false.
        if (FileUtils.isExternalStorageReady()) {
            return isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return false;
    }

    public static boolean canAccessLocation(Context context) {
        return isPermissionEnable(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Returns true only on an exact string match within requestedPermissions. An empty permission
     * name, or a failed package lookup, gives false.
     */
    private static boolean isPermissionEnable(Context context, String permission) {
        try {
            if (!TextUtils.isEmpty(permission)) {
                String appPkgName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(appPkgName, PackageManager.GET_PERMISSIONS);
                String[] permissions = pi.requestedPermissions;
                for (int i = 0; i < permissions.length; i++) {
                    if (permission.equals(permissions[i])) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Reads the whole file into memory. A missing or unreadable file prints the stack trace and
     * returns null. The finally block closes the stream again through closeQuietly.
     */
    public static byte[] getBytes(String filePath) {
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fis);
        }
        return buffer;
    }
    
    /**
     * Reads the content behind a content-resolver URI, and a null uri returns null at once. size
     * is a byte limit checked after each chunk. For example, size 2000 with a 5000-byte source
     * stops after 2048 bytes, the closed stream's next read lands in the IOException path, and
     * null is returned.
     */
    public static byte[] getBytes(Context context, Uri uri, long size) {
        byte[] buffer = null;
        if (uri == null) return buffer;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            bos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = is.read(b)) != -1) {
                bos.write(b, 0, n);
                // over the limit: the next read on the closed stream fails
                if (bos.size() > size) {
                    is.close();
                    bos.close();
                }
            }
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            LogPrinter.logError(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            LogPrinter.logError(TAG, "IOException", e);
        } finally {
            // Both streams are closed here on every path; any error from closing is logged, not
            // rethrown.
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                LogPrinter.logError(TAG, "Exception", e);
            }
        }
        return buffer;
    }
    
    /**
     * The action name is the class's simple name, e.g. "ViewWeiboDetailAction" for that action
     * class.
     */
    public static String getActionName(Class<?> cls) {
        return cls.getSimpleName();
    }
    
}
