/*
 * Caches the body of a URL as a file in a cache directory, named by DigestUtil.hexDigest of the
 * URL. getCache first writes the download, fetched through the inherited get, into a file whose
 * name has UNCOMPLETE_PREFIX. Once the copy returns it renames that file to the bare digest name,
 * so the two paths for one URL tell a cached body from one still being fetched. isCached and
 * isCaching test exactly those two paths, and clearCacheFiles deletes only the in-progress files
 * of a directory.
 */
package dornerix.android.net2;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import dornerix.Logger;
import dornerix.android.FileUtils;
import dornerix.digest.DigestUtil;
import dornerix.net2.HttpClient;
import dornerix.net2.HttpException;

public class CacheHttpClient extends HttpClient {
	private static final long serialVersionUID = 1880450304602276087L;
	/**
	 * Matches only in-progress files carrying UNCOMPLETE_PREFIX. Finished cache files are named by
	 * the bare digest and survive clearCacheFiles.
	 */
	private static FilenameFilter filter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(UNCOMPLETE_PREFIX);
		}
	};
	/**
	 * Shared by getPreHexDigestPath and the filter, so in-progress files are found by name prefix
	 * alone.
	 */
	public static final String UNCOMPLETE_PREFIX = "UNCOMPLETE_";
	private File cacheDir;

	public CacheHttpClient(Context context) {
		cacheDir = context.getCacheDir();
	}

	public CacheHttpClient(String sdcacheDir) {
		cacheDir = new File(sdcacheDir);
	}

	public CacheHttpClient(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Returns the path of a complete file, downloading it first when neither file exists, and
	 * returns null while an in-progress file exists. Any IOException from opening, copying or
	 * renaming is logged and rethrown as HttpException.
	 */
	public String getCache(String url) throws HttpException {
		String hexDigestPath = getHexDigestPath(url);
		String preHexDigestPath = getPreHexDigestPath(url);
		// Set only when this call takes the download branch, so the finally block removes this
		// call's own partial file and never one that another caller is writing.
		boolean downloading = false;
		try {
			if (FileUtils.exists(hexDigestPath)) {
				return hexDigestPath;
			} else if (!FileUtils.exists(preHexDigestPath)) {
				File preHexDigestFile = new File(preHexDigestPath);
				downloading = true;
				FileUtils.delete(preHexDigestFile);
				FileUtils.copy(get(url).getStream(), new BufferedOutputStream(
						new FileOutputStream(preHexDigestPath)));
				// The rename happens only after the copy returns, so the digest-named path only
				// ever holds a fully written body, which the first branch and isCached rely on.
				if (!preHexDigestFile.renameTo(new File(hexDigestPath))) {
					throw new IOException("rename failed: " + preHexDigestPath);
				}
				return hexDigestPath;
			} else {
				/*
				 * 如果他人正在缓存,此时并无法判断预定义文件是否下载完毕,如果未完毕则返回的路径文件也不是一个完整的文件,
				 * 交由调用这自己判断
				 */
				return null;
			}
		} catch (IOException e) {
			Logger.log("出现联网错误");
			throw new HttpException(e);
		} finally {
			// Runs on every exit of the download branch. After a successful rename nothing is left at this path.
			if (downloading) {
				FileUtils.delete(preHexDigestPath);
			}
		}
	}

	/**
	 * The same URL always maps to the same name; getPreHexDigestPath builds the same path with
	 * UNCOMPLETE_PREFIX before the digest.
	 */
	public String getHexDigestPath(String url) {
		return cacheDir.getAbsolutePath() + "/" + DigestUtil.hexDigest(url);
	}

	public String getPreHexDigestPath(String url) {
		return cacheDir.getAbsolutePath() + "/" + UNCOMPLETE_PREFIX + DigestUtil.hexDigest(url);
	}

	public boolean isCached(String url) {
		return FileUtils.exists(getHexDigestPath(url));
	}

	public boolean isCaching(String url) {
		return FileUtils.exists(getPreHexDigestPath(url));
	}

	/**
	 * listFiles returns null when dir is not a directory or cannot be read, hence the null check;
	 * results of f.delete are not checked, so a file that cannot be deleted stays.
	 */
	public static void clearCacheFiles(File dir) {
		File[] files = dir.listFiles(filter);
		if (files != null && files.length > 0) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public static void clearCacheFiles(String dir) {
		clearCacheFiles(new File(dir));
	}

	public void clearCacheFiles() {
		clearCacheFiles(cacheDir);
	}
}
