/*
 * Extracts a ZIP archive into targetDir, reading from the stream given to the constructor or, when
 * that is null, from the file at zipPath. Entries whose canonical path falls outside targetDir are
 * skipped, directories are created, and files are copied in 2048-byte chunks. A __MACOSX folder is
 * removed afterwards. extract returns true only after every entry was processed, and false after
 * logging any exception, leaving files already written in place.
 */
package com.sina.app.weiboheadline.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    private String zipPath;
    private String targetDir;
    private InputStream inputStream;

    public ZipExtractor(String zipPath, String targetDir, InputStream inputStream) {
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        this.inputStream = inputStream;
    }

    /**
     * Closing the ZipInputStream also closes the wrapped stream, including one passed in by the
     * caller. The finally block closes it again quietly, which covers the exception path.
     */
    public boolean extract() {
        ZipInputStream zin = null;
        try {
            if (inputStream == null) {
                inputStream = new FileInputStream(zipPath);
            }
            zin = new ZipInputStream(inputStream);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                // 跳过会写到目标目录之外的条目
                String entryPath = new File(targetDir + File.separator + ze.getName()).getCanonicalPath();
                // The trailing separator keeps a sibling such as /data/app2 from passing for
                // targetDir /data/app. An entry naming targetDir itself, such as ./, fails the
                // test and is skipped.
                if (!entryPath.startsWith(new File(targetDir + File.separator).getCanonicalPath() + File.separator)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    ensureDirectory(targetDir + File.separator + ze.getName());
                } else {
                    File file = new File(targetDir + File.separator + ze.getName());
                    ensureDirectory(file.getParent());
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // An existing file is overwritten, because FileOutputStream truncates it.
                    FileOutputStream fout = new FileOutputStream(targetDir + File.separator + ze.getName());
                    try {
                        byte[] buffer = new byte[2048];
                        int length = 0;

                        while ((length = zin.read(buffer, 0, buffer.length)) > 0) {
                            fout.write(buffer, 0, length);
                        }

                        fout.flush();
                        zin.closeEntry();
                    } finally {
                        fout.close();
                    }
                }
            }
            zin.close();
            // Runs only after a full successful pass over the entries.
            removeMacosxDir();
            return true;
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
        } finally {
            CloseUtils.closeQuietly(zin);
        }
        return false;
    }

    private void ensureDirectory(String destDir) {
        File file = new File(destDir);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    private void removeMacosxDir() {
        File file = new File(targetDir + File.separator + "__MACOSX");
        if (file.exists()) {
            FileUtils.deleteFile(file.getAbsolutePath());
        }
    }
}
