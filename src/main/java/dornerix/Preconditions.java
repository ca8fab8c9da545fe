/*
 * Argument checks that throw NullPointerException on null or IllegalArgumentException on empty
 * text, but only while Logger.isEnabled() is true; otherwise they return without effect.
 */
package dornerix;

public class Preconditions
{
	public static void checkNotNull(final Object obj)
	{
		if(null == obj)
		{
			if(Logger.isEnabled())
			{
				throw new NullPointerException();
			}
		}
	}
	
	public static void checkNotEmpty(final CharSequence str)
	{
		if(TextUtils.isEmpty(str))
		{
			if(Logger.isEnabled())
			{
				throw new IllegalArgumentException("str must have some datas");
			}
		}
	}

}
