/*
 * Logs tagged messages through android.util.Log when that class is on the classpath, and to the
 * console otherwise. The static block resolves the class once, and ReflectLog looks up the
 * matching d, e, i or w method on every call. It falls back to System.out, or System.err for
 * errors, when the class is missing or the reflective call fails. Public methods print nothing
 * while enabled is false and skip empty text, except error with a Throwable, which logs an empty
 * message. The public enabled flag also decides whether Preconditions and FileUtils throw on
 * failure.
 */
package dornerix;

import java.lang.reflect.Method;

/******************
 * 日志工具
 * 
 * @FileName : Logger.java
 * 
 ******************/
public class Logger
{
	/**
	 * This tag prefixes every message, as the Log tag on Android and before " -- " on the console.
	 */
	private static String tag = "dornerix";
	public static boolean enabled = true;
	private static Class<?> logClass;

	static
	{
		try
		{
			// The class stays null when it is absent, which sends every ReflectLog call to the
			// console.
			logClass = Class.forName("android.util.Log");
		} catch (ClassNotFoundException e)
		{
		}
	}

	private static class ReflectLog
	{
		static void debug(String tag, String msg)
		{
			boolean done = false;
			if (logClass != null)
			{
				try
				{
					Method m = logClass.getMethod("d", String.class, String.class);
					// The methods looked up are static, so invoke ignores the receiver, and done
					// stays false on any exception so that the console fallback runs.
					m.invoke(logClass, tag, msg);
					done = true;
				} catch (Exception e)
				{
				}
			}
			if (!done)
			{
				System.out.println(tag + " -- " + msg);
			}
		}

		static void error(String tag, String msg)
		{
			boolean done = false;
			if (logClass != null)
			{
				try
				{
					Method m = logClass.getMethod("e", String.class, String.class);
					m.invoke(logClass, tag, msg);
					done = true;
				} catch (Exception e)
				{
				}
			}
			if (!done)
			{
				System.err.println(tag + " -- " + msg);
			}
		}

		static void error(String tag, String msg, Throwable tr)
		{
			boolean done = false;
			if (logClass != null)
			{
				try
				{
					Method m = logClass.getMethod("e", String.class, String.class,
							Throwable.class);
					m.invoke(logClass, tag, msg, tr);
					done = true;
				} catch (Exception e)
				{
				}
			}
			if (!done)
			{
				// The console fallback prints the message line to standard error and then the
				// stack trace.
				System.err.println(tag + " -- " + msg + " -- printStackTrance:");
				tr.printStackTrace();
			}
		}

		static void info(String tag, String msg)
		{
			boolean done = false;
			if (logClass != null)
			{
				try
				{
					Method m = logClass.getMethod("i", String.class, String.class);
					m.invoke(logClass, tag, msg);
					done = true;
				} catch (Exception e)
				{
				}
			}
			if (!done)
			{
				System.out.println(tag + " -- " + msg);
			}
		}

		static void warn(String tag, String msg)
		{
			boolean done = false;
			if (logClass != null)
			{
				try
				{
					Method m = logClass.getMethod("w", String.class, String.class);
					m.invoke(logClass, tag, msg);
					done = true;
				} catch (Exception e)
				{
				}
			}
			if (!done)
			{
				// Warnings share standard output with debug and info; only error output goes to
				// standard error.
				System.out.println(tag + " -- " + msg);
			}
		}
	}

	public static void debug(CharSequence text)
	{
		if (enabled && !TextUtils.isEmpty(text))
		{
			ReflectLog.debug(tag, text.toString());
		}
	}

	public static void error(CharSequence text)
	{
		if (enabled && !TextUtils.isEmpty(text))
		{
			ReflectLog.error(tag, text.toString());
		}
	}

	public static void error(CharSequence text, Throwable tr)
	{
		if (!enabled)
		{
			return;
		}

		if (TextUtils.isEmpty(text))
		{
			ReflectLog.error(tag, "", tr);
		} else
		{
			ReflectLog.error(tag, text.toString(), tr);
		}
	}

	public static void error(Throwable tr)
	{
		if (enabled)
		{
			// Passing null text makes error(text, tr) log an empty message together with the
			// trace.
			error(null, tr);
		}
	}

	public static void info(CharSequence text)
	{
		if (enabled && !TextUtils.isEmpty(text))
		{
			ReflectLog.info(tag, text.toString());
		}
	}

	public static void warn(CharSequence text)
	{
		if (enabled && !TextUtils.isEmpty(text))
		{
			ReflectLog.warn(tag, text.toString());
		}
	}

	/**
	 * A plain trace line, logged as debug.
	 */
	public static void log(CharSequence text)
	{
		debug(text);
	}

	public static void log(Throwable tr)
	{
		error(tr);
	}

	public static boolean isEnabled()
	{
		return enabled;
	}
}
