/*
 * Wraps file and storage operations around java.io and Android's Environment. Names without a path
 * resolve under the app's files directory through localFile. Streams are copied in 8 KB chunks by
 * copy, which closes both ends. Directory trees are walked recursively to delete them, prune them
 * by age and measure their size. Read and write failures for named files are logged and swallowed,
 * while the stream and copy methods pass IOException on to the caller.
 */
package com.sina.app.weiboheadline.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.bootstrap.AppGlobals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具。以名字（不是路径）给出的文件都在应用的 files 目录下。
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Depends on AppGlobals having a context; a name that contains separators becomes a subpath,
     * such as "a/b.txt".
     */
    private static File localFile(String name) {
        return new File(AppGlobals.getContext().getFilesDir(), name);
    }

    public static boolean isExternalStorageReady() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false; isSdCardMounted,
        // isSdCardAvailable and hasStoragePermission all return this same value.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardMounted() {
        return isExternalStorageReady();
    }

    public static boolean canReadFile(File file) {
        return file != null && file.isFile() && file.canRead();
    }

    public static boolean isSdCardAvailable() {
        return isExternalStorageReady();
    }

    /** 是否有外部存储（已挂载）可申请存储权限，权限本身由调用方申请 */
    public static boolean hasStoragePermission() {
        return isExternalStorageReady();
    }

    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 外部存储的剩余空间（字节）
     */
    public static long getAvailableSize() {
        File root = Environment.getExternalStorageDirectory();
        // getUsableSpace reports 0 when the path does not exist.
        return root == null ? 0 : root.getUsableSpace();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(File file) {
        return exists(file);
    }

    public static boolean fileExists(String name) {
        return localFile(name).exists();
    }

    public static boolean isCachedFileExist(String name) {
        return fileExists(name);
    }

    public static String getCachedFilePath(android.content.Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    public static void makeDir(File dir) {
        // mkdirs also creates missing parents; for example, it creates /a/b/c when only /a exists.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void makeDirs(String dir) {
        makeDir(new File(dir));
    }

    /** The folder the named file goes in (its one caller reads and writes the path as a file). */
    public static void createDir(String dir) {
        // The argument is a file path, so "/data/x/page.html" creates "/data/x" and not a
        // directory named page.html.
        makeDir(new File(dir).getParentFile());
    }

    public static boolean isGifUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /**
     * 保存为 files 目录下的文件，文件名是 url 的路径把 "/" 换成 "_"
     */
    public static void saveBitmap(Bitmap bitmap, String url) {
        if (bitmap == null || url == null) {
            return;
        }
        String name = Uri.parse(url).getPath().replaceAll("/", "_");
        OutputStream out = null;
        try {
            out = new FileOutputStream(localFile(name));
            // Always written as PNG whatever the URL's extension; PNG ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogPrinter.logError(TAG, "保存图片异常", e);
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }

    public static void saveString(String name, String content) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(localFile(name));
            // Replaces any existing file with the UTF-8 bytes of content.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogPrinter.logError(TAG, "保存文件异常", e);
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }

    /**
     * 文件不存在或读取失败时返回 null
     */
    public static String readString(String name) {
        File file = localFile(name);
        if (!file.exists()) {
            return null;
        }
        try {
            // readBytes closes the FileInputStream, also when reading fails.
            return new String(readBytes(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            LogPrinter.logError(TAG, "读取文件异常", e);
            return null;
        }
    }

    public static boolean delete(String name) {
        // Returns false when the file is missing or cannot be removed; a directory is removed only
        // if it is empty.
        return localFile(name).delete();
    }

    /**
     * 读完后关闭 in
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * 复制后关闭两个流
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Reads until read returns -1, then flushes so that buffered output reaches the target
            // before it is closed.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // Closing happens in finally, so both streams end closed even when copying throws, and
            // callers must not reuse them.
            CloseUtils.closeQuietly(in);
            CloseUtils.closeQuietly(out);
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copy(in, out);
    }

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out;
        try {
            out = new FileOutputStream(to);
        } catch (IOException e) {
            CloseUtils.closeQuietly(in);
            throw e;
        }
        copy(in, out);
    }

    /**
     * 删除文件或整个目录。绝对路径以外的名字指 files 目录下的文件
     */
    public static void deleteFile(String path) {
        // A path with a leading separator is used as is, so "/sdcard/x" stays, while "cache/x"
        // becomes files/cache/x.
        deleteFile(path.startsWith(File.separator) ? new File(path) : localFile(path));
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete cannot remove a non-empty directory;
        // listFiles returns null for a plain file, which goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 删除 dir 下（含子目录）最后修改时间早于 time 的文件
     */
    public static void deleteFilesBefore(File dir, long time) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are pruned but kept, even when they end up empty.
            if (child.isDirectory()) {
                deleteFilesBefore(child, time);
            } else if (child.lastModified() < time) {
                child.delete();
            }
        }
    }

    /**
     * 清空应用的缓存目录
     */
    public static void clearCacheFiles() {
        // The cache directory itself stays; only its contents are deleted.
        File[] children = AppGlobals.getContext().getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * 文件或目录（含子目录）的大小，单位字节
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory that cannot be listed, and such a directory
        // counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        // Two fixed decimals: 500 gives "500B", 1536 gives "1.50KB", 3*1024*1024 gives "3.00MB",
        // and any size from 1 GB up stays in GB.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
