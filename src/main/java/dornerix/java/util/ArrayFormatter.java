/*
 * Renders an array one element per line, putting the format argument wherever %1$s appears:
 * ["a","b"] with ">" gives ">[", "> a", "> b", ">]" joined by newlines; null and empty arrays give
 * "null" and "[]".
 */
package dornerix.java.util;

public final class ArrayFormatter {
	public static String format(Object[] array, String format)
	{
		if(array == null)
		{
			return String.format("null", format);
		}
		if(array.length == 0)
		{
			return String.format("[]", format);
		}
		
		String strFormat = "%1$s[";
		StringBuilder sb = new StringBuilder(strFormat);
		
		int arraySize = array.length;
		for(int i = 0;i<arraySize;i++)
		{
			// Doubling % stops an element such as "50%" from being read as a specifier by the
			// final String.format.
			sb.append("\n%1$s ").append(String.valueOf(array[i]).replace("%", "%%"));
		}
		
		sb.append("\n%1$s]");
		
		strFormat = sb.toString();
		
		return String.format(strFormat, format);
	}
}
