package dornerix;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流的关闭
 */
public class StreamUtil
{
	/**
	 * Closes c when it is not null; a failure to close is logged.
	 */
	public static void close(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			} catch (IOException e)
			{
				Logger.error(e);
			}
		}
	}

	/**
	 * Closes c when it is not null and ignores a failure to close.
	 */
	public static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			} catch (IOException e)
			{
			}
		}
	}
}
