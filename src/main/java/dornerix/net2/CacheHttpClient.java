/*
 * Stores a URL's body as a file in a cache directory, named by Md5Utils.md5Hex of the URL. It
 * writes first to a file with UNCOMPLETE_PREFIX and renames that file when the copy ends. getCache
 * checks isCached, then isCaching, and downloads only when neither path exists. cleanCache and
 * clearCacheFiles delete in-progress files, for one URL or for a whole directory, so that a later
 * getCache can download again.
 */
package dornerix.net2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import com.sina.push.util.Md5Utils;
import dornerix.FileUtils;
import dornerix.Logger;
import dornerix.StreamUtil;

public class CacheHttpClient extends HttpClient {
	private static final long serialVersionUID = 1880450304602276087L;
	static final String UNCOMPLETE_PREFIX = "UNCOMPLETE_";

	private static FilenameFilter filter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(UNCOMPLETE_PREFIX);
		}
	};
	private File cacheDir;

	public CacheHttpClient(String sdcacheDir) {
		cacheDir = new File(sdcacheDir);
	}

	public CacheHttpClient(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * 获取指定url的缓存文件位置
	 * 
	 * @return 返回缓存文件的本地路径。如果目前有其他缓存操作正在下载该文件也返回null
	 */
	public String getCache(String url) {
		String ret = null;
		String hexDigestPath = getHexDigestPath(url);
		String preHexDigestPath = getPreHexDigestPath(url);
		if (isCached(url)) {
			ret = hexDigestPath;
		} else if (isCaching(url)) {
			/*
			 * 如果他人正在缓存,此时并无法判断预定义文件是否下载完毕,如果未完毕则返回的路径文件也不是一个完整的文件,
			 * 交由调用这自己判断
			 */
		} else {
			// Errors from get propagate to the caller. A copy failure is logged and its partial file
			// removed.
			HttpResponse res = get(url);
			// If copying throws, the partial file is deleted here, so the rename below fails and
			// getCache returns null rather than the path of a broken file.
			try {
				FileUtils.copy(res.getStream(), new BufferedOutputStream(
						new FileOutputStream(preHexDigestPath)));
			} catch (IOException e) {
				Logger.log("创建缓存失败");
				Logger.log(e);
				FileUtils.delete(preHexDigestPath);
			}
			// Reached whether or not the copy threw, so the response is passed to StreamUtil.close
			// on both paths.
			StreamUtil.close(res);

			if (new File(preHexDigestPath).renameTo(new File(hexDigestPath))) {
				ret = hexDigestPath;
			}

			// After a successful rename nothing is left at this path; after a failed one this
			// removes the leftover so that isCaching does not stay true for the URL.
			FileUtils.delete(preHexDigestPath);
		}
		return ret;
	}

	/**
	 * The same URL always gives the same name; the in-progress path differs only by
	 * UNCOMPLETE_PREFIX before the same hash.
	 */
	String getHexDigestPath(String url) {
		return cacheDir.getAbsolutePath() + "/" + Md5Utils.md5Hex(url);
	}

	String getPreHexDigestPath(String url) {
		return cacheDir.getAbsolutePath() + "/" + UNCOMPLETE_PREFIX + Md5Utils.md5Hex(url);
	}

	/**
	 * 指定的url是否已经缓存
	 */
	public boolean isCached(String url) {
		return FileUtils.exists(getHexDigestPath(url));
	}

	/**
	 * 指定的url是否正在缓存
	 */
	public boolean isCaching(String url) {
		return FileUtils.exists(getPreHexDigestPath(url));
	}

	/**
	 * 去除系统无法删除的缓存文件
	 */
	public void cleanCache(String url) {
		// Once the in-progress file is gone isCaching is false, so the next getCache for this URL
		// downloads again instead of returning null.
		FileUtils.delete(getPreHexDigestPath(url));
	}

	/**
	 * 清除指定目录内的所有缓存文件
	 * 
	 * @param sdcacheDir
	 *            指定目录
	 */
	public static void clearCacheFiles(File sdcacheDir) {
		// A null directory is ignored, listFiles may also return null, and the results of delete
		// are not checked.
		if (sdcacheDir != null) {
			File[] files = sdcacheDir.listFiles(filter);
			if (files != null && files.length > 0) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	public static void clearCacheFiles(String sdcacheDir) {
		clearCacheFiles(new File(sdcacheDir));
	}

	public void clearCacheFiles() {
		clearCacheFiles(cacheDir);
	}
}
