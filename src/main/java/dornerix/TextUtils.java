/*
 * Text helpers: isEmpty treats null and zero-length sequences alike and is the emptiness test used
 * across the package. Two serializable comparators order strings naturally or ignoring case.
 */
package dornerix;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 用于文本操作的工具类.
 * 
 */
public class TextUtils {

	/**
	 * 按自然顺序比较字符串
	 */
	@SuppressWarnings("unused")
	private static StringComparator naturalComparator = new StringComparator();

	/**
	 * 忽略大小写按自然顺序比较字符串
	 */
	@SuppressWarnings("unused")
	private static StringComparatorIgnoreCase caseInsensitiveComparator = new StringComparatorIgnoreCase();

	/**
	 * 判断字符串为空（当然也包括字符串为null）
	 * @param str 要判断的字符串
	 * @return 如果str为null或空，返回true；否则返回false
	 */
	public static boolean isEmpty(CharSequence str) {
		// Length is taken from toString(), so any CharSequence whose string form is "" counts as
		// empty.
		if (str == null || str.toString().length() == 0)
			return true;
		else
			return false;
	}
	
	private static class StringComparator implements Comparator<String>,
			Serializable {
		private static final long serialVersionUID = 4900701236481733031L;

		public int compare(String s1, String s2) {
			// A null argument throws NullPointerException from String's compare methods.
			return s1.compareTo(s2);
		}
	}
	
	private static class StringComparatorIgnoreCase implements Comparator<String>,
			Serializable {

		private static final long serialVersionUID = -7885288744567606076L;

		public int compare(String s1, String s2) {
			return s1.compareToIgnoreCase(s2);
		}
	}
}
