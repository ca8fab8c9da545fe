/*
 * Static helpers for external storage and files: checking whether the SD card is mounted and where
 * it is, testing paths, reading a file's text under an exclusive file lock, deleting with a
 * bounded number of attempts, and gzip-compressing a string's UTF-8 bytes. readFileContent uses
 * isFile as its guard, and deleteFileWithRetry uses fileExists between attempts. No state is
 * shared; each method stands alone and reports failure through its return value (null, empty
 * string or false) rather than by throwing.
 */
package com.sina.push.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.zip.GZIPOutputStream;

/**
 * 与SD卡及文件操作有关的类
 * 
 */
public class FileUtils {


	/**
	 * 获取SD卡的路径
	 * 
	 * @return SD卡未挂载时返回null
	 */
	public static String getStoragePath() {
		File sdcardDir = null;
		// The directory is looked up only when the state equals MEDIA_MOUNTED; any other state
		// leaves sdcardDir null, so null is returned.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		if (sdcardDir != null) {
			return sdcardDir.toString();
		} else {
			return null;
		}
	}



	/*
	 * 从filename文件中流式读取字符流
	 */
	public static String readFileContent(String fileName) {

		// 先判断路径是不是文件
		if (!isFile(fileName)) {
			// Missing paths, directories and empty names all give an empty string, the same result
			// as a lock or read failure, so callers cannot tell these cases apart.
			return "";
		}
		File file = null;
		BufferedReader buf = null;

		FileLock fileLock = null;
		RandomAccessFile accessFile = null;
		StringBuilder str = null;

		try {
			file = new File(fileName);
			// Opened read-write because an exclusive tryLock needs a writable channel; the text
			// itself is read through the separate FileReader below.
			accessFile = new RandomAccessFile(file, "rw");
			// 获取通道
			FileChannel fileChannel = accessFile.getChannel();
			// tryLock does not wait: if another process holds the lock it returns null, str stays
			// null and the method ends with an empty string.
			fileLock = fileChannel.tryLock();
			// 先文件加锁
			if (fileLock != null && fileLock.isValid()) {
				// The byte length only presizes the builder; readLine strips line terminators and
				// lines are appended with no separator, so "a\nb" comes back as "ab".
				str = new StringBuilder((int) file.length());
				String strLine = "";
				buf = new BufferedReader(new FileReader(file));
				while ((strLine = buf.readLine()) != null) {
					str.append(strLine);
				}
			}
		} catch (IOException ex) {
			Logger.warn("readStringFromFile IO Exception");
			str = null;
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			Logger.warn("readStringFromFile OOM Exception");
			// An OutOfMemoryError from a very large file is caught too and turned into the
			// empty-string result.
			str = null;
			e.printStackTrace();
		} finally {
			// The lock is released before its RandomAccessFile is closed and the reader is closed
			// last; each close swallows its own exception so the others still run.
			if (fileLock != null)
				try {
					fileLock.release(); // 释放锁
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (accessFile != null)
				try {
					accessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (buf != null) {
				try {
					buf.close();
				} catch (IOException ex) {
				}

			}
		}
		// 未能加锁或读取出错时没有内容
		if (str == null) {
			return "";
		}
		Logger.debug("content = " + str.toString());
		return str.toString();
	}



	public static boolean fileExists(File file) {
		return file != null && file.exists();
	}


	/**
	 * 删除文件，失败时重试，retryCount小于1时重试5次
	 */
	public static boolean deleteFileWithRetry(String fileName, int retryCount) {
		boolean rtn = false;
		if (TextUtils.isEmpty(fileName))
			return rtn;

		File file = new File(fileName);

		// Default of 5 attempts when retryCount is 0 or negative; e.g. retryCount 3 allows at most
		// three delete calls.
		int tryCount = 5;

		if (retryCount > 0) {
			tryCount = retryCount;
		}

		int times = 1;

		if (file != null) {
			while (!rtn && times <= tryCount) {
				// Checked every round, so a file removed meanwhile ends the loop; then, or if it
				// never existed, the result stays false.
				if (!fileExists(file)) {
					break;
				}
				rtn = file.delete();

				if (!rtn) {
					Logger.error(file.getAbsolutePath() + "删除失败，失败次数为:"
							+ times);
					// times grows only on failure; a successful delete sets rtn and the loop
					// exits.
					times++;
				}
			}
		}
		return rtn;
	}



	public static boolean isExternalStorageMounted() {
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			return true;
		return false;
	}



	public static boolean isFile(String filePath) {
		boolean rtn = false;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			// True only for an existing regular file, not for a directory.
			if (file.isFile() && file.exists())
				rtn = true;
		}
		return rtn;
	}

	/**
	 * 将字符串以utf-8编码后用gzip压缩
	 */
	public static byte[] gzipCompress(String str) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try {
			byte[] compressByte = str.getBytes("utf-8");
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(
					byteArrayOutputStream);

			gzipOutputStream.write(compressByte);
			// Closing the gzip stream writes the trailer into the byte array; the array is read
			// only after this.
			gzipOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an IOException, whatever bytes were written so far are returned, possibly an empty
		// array.
		byte out[] = byteArrayOutputStream.toByteArray();

		return out;
	}

}
