/*
 * Reflection helpers behind ReflectObject and the tuples: describe renders an object's non-static
 * declared fields as text, reflectEquals compares them field by field, and reflectClone calls an
 * object's public clone method. describe and reflectEquals read only the fields declared on the
 * runtime class, not inherited ones, and make private fields accessible before reading them.
 */
package dornerix;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import dornerix.java.util.ArrayFormatter;

/**
 * 
 * 类级别的反射工具类，主要针对类型为{@link java.lang.Object}级别，
 * 进行快速替代其toString()与equals(Object o)方法。
 * 
 */
public class ReflectUtils {

	/**
	 * 将java类实例格式化成字符串类型
	 * @param obj
	 * @param head
	 * @return
	 */
	public static String describe(final Object obj, final String head) {
		Class<?> cls = obj.getClass();
		Field[] fields = cls.getDeclaredFields();
		// The text is built as a format string in which %1$s marks each indent point, so the final
		// String.format puts head at every one of them in one pass.
		StringBuilder builder = new StringBuilder(
				">>>>>>>>>>>>>>> "
						+ cls.getCanonicalName()
						+ "'s instance <<<<<<<<<<<<<<<\n");
		if (fields == null || fields.length == 0) {
			builder.append("%1$snull...\n");
		} else {
			for (int i = 0; i < fields.length; i++) {
				if ((fields[i].getModifiers() & (Modifier.STATIC)) == Modifier.STATIC)
					continue;
				try {
					fields[i].setAccessible(true);
					Object o = fields[i].get(obj);
					builder.append("%1$s")
							.append(Modifier.toString(fields[i].getModifiers()))
							.append(" ")
							.append(fields[i].getType().getCanonicalName())
							.append(" ")
							.append(fields[i].getName())
							.append(" = ");
					if (o != null) {
						if (fields[i].getType().isArray()) {
							// Primitive arrays are boxed by toObjectArray before formatting, and
							// the nested output receives head plus a tab.
							builder.append("<!-- \n")
									.append(ArrayFormatter.format(toObjectArray(o), head + "\t").replace("%", "%%"))
									.append("\n").append("%1$s-->")
									.append(" ---- ")
									.append(o.getClass().getCanonicalName());
						} else {
							// Literal % signs in values are doubled so that the final
							// String.format prints them rather than reading them as format
							// specifiers.
							builder.append("<!-- ").append(String.valueOf(o).replace("%", "%%")).append(" -->")
									.append(" ---- ")
									.append(o.getClass().getCanonicalName());
						}
					} else {
						builder.append("<null>");
					}
				}catch (Exception e) {
					Logger.error(e);
				}finally
				{
					// The newline is appended even when reading a field fails, so the next field
					// still starts on its own line.
					builder.append("\n");
				}
			}
		}
		return String.format(builder.toString(), head);
	}

	/**
	 * 将java类实例格式化成字符串类型
	 * @param obj
	 * @return
	 */
	public static String describe(final Object obj)
	{
		return describe(obj, "");
	}

	public static boolean reflectEquals(final Object left, final Object right) {
		boolean result = false;
		Preconditions.checkNotNull(left);
		if (right != null) {
			if (right == left) {
				result = true;
			} else {
				Class<?> cls = left.getClass();
				// Objects of different runtime classes never compare equal, even when one
				// subclasses the other.
				if (right.getClass() == cls) {
					Field[] fields = cls.getDeclaredFields();
					try {
						for (int i = 0; i < fields.length; i++) {
							if ((fields[i].getModifiers() & (Modifier.STATIC)) == Modifier.STATIC)
								continue;
							fields[i].setAccessible(true);
							// The method returns false at the first field that differs; an
							// exception while reading or comparing is logged and also gives false.
							if (!fields[i].get(right).equals(fields[i].get(left))) {
								return result;
							}
						}
						result = true;
					}catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		}
		return result;
	}

	private static Object[] toObjectArray(final Object array) {
		if (array instanceof Object[])
			return (Object[]) array;
		Object[] result = new Object[Array.getLength(array)];
		for (int i = 0; i < result.length; i++)
			result[i] = Array.get(array, i);
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> T reflectClone(final T orig) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
	{
		// getMethod finds only public methods, so a type that keeps Object's protected clone
		// raises NoSuchMethodException here.
		Method m = orig.getClass().getMethod("clone");
		if(m == null)
		{
			throw new NoSuchMethodException("No clone Method");
		}
		return (T)m.invoke(orig);
	}
}
