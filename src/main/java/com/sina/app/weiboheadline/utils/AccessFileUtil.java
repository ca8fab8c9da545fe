/*
 * Static file helpers for external storage: creating files and their parent folders, deleting,
 * copying through buffered streams, reading text, pruning a folder down to a file count, and
 * saving or finding ad images in an ad folder under the storage root. createNewFile and
 * ensureExists both make the parent folders first, so creation does not fail on a missing folder.
 * copyFile is built on ensureExists and copyStream. Most failures are logged through LogPrinter or
 * swallowed, so callers learn of them only through a boolean or an empty string, or not at all.
 * readFileText is the only synchronized member, and it locks on the class.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.sina.app.weiboheadline.log.LogPrinter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 访问文件工具类
 *
 */
public class AccessFileUtil {

    /**
     * Creates the file, with its parent folders, only when it does not exist yet. An existing file
     * is left untouched, unlike createNewFile, which deletes and recreates it.
     */
    protected static void ensureExists(File file) {
        if (!file.exists()) {
            ensureParentDir(file);
            createFile(file);
        }
    }

    /**
     * Calls mkdirs only on a non-null path that does not exist yet. The mkdirs result is ignored,
     * so callers cannot tell whether the folders were made.
     */
    protected static void mkdirsIfAbsent(File file) {
        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    protected static void createFile(File file) {
        createNewFile(file);
    }

    /**
     * Makes the folders above the file. A file with no parent path, such as a bare name, is
     * skipped.
     */
    protected static void ensureParentDir(File file) {
        File parentDir = file.getParentFile();
        if (parentDir != null) {
            if (!parentDir.exists()) {
                mkdirsIfAbsent(parentDir);
            }
        }
    }

    /**
     * Always starts from an empty file, because an existing one is deleted first. Returns the
     * File.createNewFile result, which is false when the file could not be made or when the
     * IOException was swallowed.
     */
    protected static boolean createNewFile(File file) {
        ensureParentDir(file);
        boolean result = false;
        if (file.exists()) {
            // Deleting first lets File.createNewFile return true, since that call returns false
            // for a file that already exists.
            deleteFile(file);
        }
        try {
            result = file.createNewFile();
        } catch (IOException e) {
        }
        return result;
    }

    protected static void deleteFile(File file) {
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Copies only when both files are non-null and FileUtils.canReadFile accepts the source. The
     * target is created if it is missing and is then overwritten through a FileOutputStream. Once
     * both streams are open, copyStream closes them.
     */
    protected static void copyFile(File src, File target) {
        if (src != null && target != null) {
            if (FileUtils.canReadFile(src)) {
                ensureExists(target);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(src);
                    copyStream(fis, new FileOutputStream(target));
                } catch (FileNotFoundException e) {
                    // Releases the source stream when the target could not be opened after the
                    // source was opened.
                    CloseUtils.closeQuietly(fis);
                    LogPrinter.logError("AccessFileUtil", e.getMessage(), e.getCause());
                }
            }
        }
    }

    /**
     * Copies every byte until end of stream. Returns true on success, or false on null arguments
     * or an IOException. A stream that is already buffered is used as is, and any other stream is
     * wrapped with a 524288-byte buffer. Whenever both arguments are non-null, both streams are
     * closed, so callers must not reuse them.
     */
    protected static boolean copyStream(final InputStream in, final OutputStream out) {
        if (in != null && out != null) {
            InputStream input = in instanceof BufferedInputStream ? in : new BufferedInputStream(in, 524288);
            OutputStream output = out instanceof BufferedOutputStream ? out : new BufferedOutputStream(out,
                    524288);
            byte[] buffer = new byte[524288];
            try {
                int n = 0;
                // read returns -1 at end of stream. A 0-byte read writes nothing and the loop
                // continues.
                while ((n = input.read(buffer)) >= 0) {
                    output.write(buffer,0,n);
                }
                // Pushes the buffered tail out before the streams are closed. Returning true here
                // still runs the finally block.
                output.flush();
                return true;
            } catch (IOException e) {
                LogPrinter.logError("AccessFileUtil", e.getMessage(), e.getCause());
            } finally {
                CloseUtils.closeQuietly(input);
                CloseUtils.closeQuietly(output);
            }
        }
        return false;
    }

    /**
     * Keeps at most maxNumCaches files whose names start with the prefix, in a folder under the
     * external storage root. The files are sorted with cmp, and the first (count minus
     * maxNumCaches) of them are deleted, so cmp must order the files to drop first. For example,
     * with 7 matching files and a limit of 5, the first 2 after sorting are removed.
     */
    protected static void trimFiles(String dir, final String fileNamePrexfix, int maxNumCaches,
                                  Comparator cmp) {
        File cachesDir = new File(Environment.getExternalStorageDirectory(), dir);

        if (cachesDir.exists()) {
            File[] files = cachesDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(fileNamePrexfix);
                }
            });
            // listFiles returns null when the path is not a readable folder.
            if (files != null) {
                if (files.length > maxNumCaches) {
                    Arrays.sort(files, cmp);
                    int deleteCounts = files.length - maxNumCaches;
                    for (int i = 0; i < deleteCounts; i++) {
                        AccessFileUtil.deleteFile(files[i]);
                    }
                }
            }
        }
    }

    /**
     * Reads the whole file with the platform default charset and returns its text. A null or
     * missing file gives an empty string, and a read error gives whatever text was read so far;
     * neither case throws.
     */
    protected static synchronized String readFileText(File file) {
        if (file == null) {
            return "";
        }
        StringBuilder textBuf = new StringBuilder(20);
        try {
            if (file.exists()) {
                FileInputStream is = new FileInputStream(file);
                try {
                    InputStreamReader reader = new InputStreamReader(is);
                    char[] buf = new char[1024];
                    int len = -1;
                    // Loops until read returns -1 at end of input.
                    while ((len = reader.read(buf)) > 0) {
                        textBuf.append(buf, 0, len);
                    }
                } finally {
                    CloseUtils.closeQuietly(is);
                }

            } else {
                LogPrinter.logError("AccessFileUtil", "文件【" + file.getAbsolutePath() + "】不存在！！！");
            }

        } catch (FileNotFoundException e) {
            LogPrinter.logVerbose("AccessFileUtil", "readInnerFile FileNotFoundException", e);

        } catch (IOException e) {
            LogPrinter.logError("AccessFileUtil", "readInnerFile IOException", e);

        }
        return textBuf.toString();
    }

    /**
     * Saves the bitmap as a quality-100 JPEG in the ad folder, and writes nothing when the card is
     * not mounted. The stored name is the path part of fileName, parsed as a URI, with every slash
     * turned into an underscore. For example, a path of /img/a.jpg is stored as _img_a.jpg.
     */
    protected static boolean saveBitmap(Bitmap bitmap,String fileName) {
        boolean hasSaved = false;
        if (FileUtils.isSdCardMounted()) {
            File envFile = Environment.getExternalStorageDirectory();
            Uri uriFileName = Uri.parse(fileName);
            String path = uriFileName.getPath();
            path = path.replaceAll("/","_");
            String sFileName = envFile + "/sina/weiboheadline/ad/" + path;
            File cacheFilePath = new File(envFile + "/sina/weiboheadline/ad");
            if (!cacheFilePath.exists()) {
                cacheFilePath.mkdirs();
            }
            File imgFile = new File(sFileName);
            try {
                // Any earlier file with the same name is replaced.
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                imgFile.createNewFile();
                FileOutputStream out = new FileOutputStream(imgFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // Reached only after close returns normally. An exception from the file calls,
                // flush or close skips this line and the method returns false.
                hasSaved = true;

            } catch (FileNotFoundException e) {
                LogPrinter.logError("AccessFileUtil", e.getMessage(), e.getCause());
            } catch (IOException e) {
                LogPrinter.logError("AccessFileUtil", e.getMessage(), e.getCause());
            }
        }
        return hasSaved;
    }

    /**
     * Free space on external storage in bytes: the block size times the number of available
     * blocks. Both values are held in long variables before they are multiplied.
     */
    protected static long getAvailableSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Returns the absolute path of the file in the ad folder whose name equals fileName. Returns
     * an empty string when no name matches, the card is not mounted, or anything throws.
     * saveBitmap stores names with slashes replaced, so fileName must be given in that form.
     */
    protected static String findCachedAd(Context ctx,String fileName) {
        String sFileName = "";

        try {
            if (FileUtils.isSdCardMounted()) {


                File envFile = Environment.getExternalStorageDirectory();
                File cacheFilePath = new File(envFile + "/sina/weiboheadline/ad");
                if (!cacheFilePath.exists()) {
                    cacheFilePath.mkdirs();//生成目录
                }
                // If listFiles returns null, the loop throws, and the catch below turns that into
                // an empty result.
                File[] files = cacheFilePath.listFiles();
                File file;
                int i = 0;
                for (; i < files.length; i++) {
                    file = files[i];
                    if (file.getName().equals(fileName)) {
                        sFileName = file.getAbsolutePath();
                        break;
                    }
                }
            }
        } catch (Exception e){

        }
        return sFileName;
    }


    /**
     * Builds the file path directly instead of listing the folder, and appends fileName as given,
     * so it must match the name saveBitmap produced. Creates the ad folder as a side effect.
     * Returns false when the card is not mounted or anything throws.
     */
    protected static boolean isAdCached(String fileName){
        boolean bCached = false;
        try {
            if (FileUtils.isSdCardMounted()) {

                File envFile = Environment.getExternalStorageDirectory();
                File cacheFilePath = new File(envFile + "/sina/weiboheadline/ad");
                if (!cacheFilePath.exists()) {
                    cacheFilePath.mkdirs();//生成目录
                }
                String sFileName = envFile + "/sina/weiboheadline/ad/" + fileName;
                File imgFile = new File(sFileName);
                if (imgFile != null && imgFile.exists()) {
                    bCached = true;
                }
            }
        }catch (Exception e){

        }

        return bCached;
    }

}
