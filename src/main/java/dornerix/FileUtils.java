/*
 * Static helpers for copying, creating and deleting files and directories on top of java.io. A
 * file copy creates the target's parent directories, opens both streams and hands them to the
 * stream copy, which buffers them, copies in 512 KiB chunks and closes both. Creation runs from
 * touch to createFile to tryCreateFile, which makes parent directories and replaces any existing
 * file. Null arguments, undeletable or uncreatable files and failed mkdirs raise an exception only
 * while Logger.isEnabled() is true; with logging off these calls return silently.
 */
package dornerix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
	public static void copy(final File from, final File to) throws FileNotFoundException
	{
		Preconditions.checkNotNull(from);
		Preconditions.checkNotNull(to);
		createParentDirs(to);
		// The input opens first. If opening the output then fails, the input is closed before the
		// exception propagates, because the stream copy that would close it is never reached.
		final InputStream in = new FileInputStream(from);
		final OutputStream out;
		try
		{
			out = new FileOutputStream(to);
		} catch (FileNotFoundException e)
		{
			StreamUtil.closeQuietly(in);
			throw e;
		}
		// Ownership of both streams passes here, and the stream copy closes them when it finishes
		// or fails.
		copy(in, out);
	}
	
    public static void createParentDirs(final File file)
    {
    	Preconditions.checkNotNull(file);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
        {
            makeDirs(parent);
        }
    }
    
    public static void touch(final File file)
    {
    	Preconditions.checkNotNull(file);
    	if(!file.exists())
    	{
    		createParentDirs(file);
    		createFile(file);
    	}
    }

	public static void copy(final InputStream from, final OutputStream to)
	{
		Preconditions.checkNotNull(from);
		Preconditions.checkNotNull(to);
		// 512 * 1024 = 524288 bytes, the same size that buffered() uses for its wrappers.
		final int BUFF_SIZE = 512 * 1024;
		byte[] buff = new byte[BUFF_SIZE];
		InputStream is = null;
		OutputStream os = null;
		try
		{
			is = buffered(from);
			os = buffered(to);
			int len = -1;
			while ((len = is.read(buff)) != -1)
			{
				os.write(buff, 0, len);
				os.flush();
			}
		} catch(IOException e)
		{
			// The IOException leaves unchanged but unchecked, so callers can receive it although
			// this method does not declare it.
			throw sneakyThrow(e);
		}finally
		{
			// Closing the wrappers also closes the caller's streams, so from and to cannot be used
			// afterwards.
			StreamUtil.closeQuietly(is);
			StreamUtil.closeQuietly(os);
		}
	}

	/**
	 * 不声明而直接抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site and the cast is erased, so any
		// Throwable is rethrown as it is; the return type only lets callers write throw.
		throw (T) thrown;
	}
	
	public static InputStream buffered(InputStream in)
	{
		Preconditions.checkNotNull(in);
		final int BUFF_SIZE = 512 * 1024;
		return (in instanceof BufferedInputStream) ? in
				: new BufferedInputStream(in, BUFF_SIZE);
	}
	
	public static OutputStream buffered(OutputStream out)
	{
		Preconditions.checkNotNull(out);
		final int BUFF_SIZE = 512 * 1024;
		return (out instanceof BufferedOutputStream) ? out
				: new BufferedOutputStream(out, BUFF_SIZE);
	}
	
    public static boolean exists(final File path)
    {
    	return ((path != null) && path.exists());
    }
	
    public static boolean exists(final String path)
    {
    	if(TextUtils.isEmpty(path))
    	{
    		return false;
    	}
    	return exists(new File(path));
    }
	
	public static boolean deleteWithRetries(final File file, int maxTryTimes)
	{
		boolean ret = false;
		if(maxTryTimes < 1)
		{
			// A count below 1 selects the default, so delete(path) passes 0 and gets up to five
			// attempts, with each failure logged as count 1 to 5.
			maxTryTimes = 5;
		}
		if(file != null)
		{
			int tryTime = 1;
			// The loop stops once delete succeeds, the attempts run out, or the path is no longer
			// an existing regular file, so a directory or a file removed elsewhere yields false.
			while(!ret && (tryTime <= maxTryTimes) && (file.isFile()) && file.exists())
			{
				ret = file.delete();
				if(!ret)
				{
					Logger.info(file.getAbsolutePath() + "删除失败，失败次数为:" + tryTime);
					tryTime++;
				}
			}
		}
		return ret;
	}

	public static boolean deleteWithRetries(final String path, int maxTryTimes)
	{
		if(TextUtils.isEmpty(path))
		{
			return false;
		}
		return deleteWithRetries(new File(path), maxTryTimes);
	}
	
	public static boolean delete(final String path)
	{
		return deleteWithRetries(path, 0);
	}
	
	public static void forceDelete(final File path)
	{
		if ((path != null) && path.exists())
		{
			if (!path.delete())
			{
				if(Logger.isEnabled())
				{
					throw new RuntimeException(path.getAbsolutePath() + " doesn't be deleted!");
				}
			}
		}
	}
	
	public static void createFile(final File file)
	{
		Preconditions.checkNotNull(file);
		if (!tryCreateFile(file))
		{
			if(Logger.isEnabled())
			{
				throw new RuntimeException(file.getAbsolutePath() + " doesn't be created!");
			}
		}
	}
	
	private static boolean tryCreateFile(final File file)
	{
		Preconditions.checkNotNull(file);
		boolean ret = false;
		createParentDirs(file);
		if (file.exists())
		{
			// An existing file is removed first so that createNewFile reports true for a fresh
			// empty file; an IOException is logged and gives false.
			forceDelete(file);
		}
		try
		{
			ret = file.createNewFile();
		} catch (IOException e)
		{
			Logger.error(e);
		}
		return ret;
	}

	public static void makeDirs(final File folder)
	{
		Preconditions.checkNotNull(folder);
		if (!folder.exists())
		{
			if (!folder.mkdirs() && Logger.isEnabled())
			{
				throw new RuntimeException("fail to make " + folder.getAbsolutePath());
			}
		}
	}
}
