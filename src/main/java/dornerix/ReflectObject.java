/*
 * Base class whose toString, equals and hashCode are computed by reflection over the instance
 * fields declared on the runtime class itself, with the first two delegated to ReflectUtils.
 */
package dornerix;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * 反射对象类，所有反射操作都是基于类的运行时级别。
 * 反射工具类{@link dornerix.ReflectUtils}
 * 
 */
public class ReflectObject {
	@Override
	public String toString() {
		return ReflectUtils.describe(this);
	}

	@Override
	public boolean equals(Object obj) {
		return ReflectUtils.reflectEquals(this, obj);
	}

	@Override
	public int hashCode() {
		int result = 1;
		for (Field field : getClass().getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
				continue;
			}
			try {
				field.setAccessible(true);
				// deepHashCode of a one-element array is 31 plus the value's deep hash (0 for
				// null, contents for arrays), so each field adds result = 31 * result + 31 + h.
				// Static, transient and unreadable fields are skipped.
				result = 31 * result + Arrays.deepHashCode(new Object[] { field.get(this) });
			} catch (Exception e) {
				// 无法访问的字段不参与哈希计算
			}
		}
		return result;
	}
}
