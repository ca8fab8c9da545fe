package dornerix;

/**
 * 反射对象类，所有反射操作都是基于类的运行时级别。
 * 反射工具类{@link dornerix.ReflectUtils}
 * 
 */
public class ReflectObject {
	/**
	 * toString and equals both work reflectively on the fields the runtime class declares.
	 */
	@Override
	public String toString() {
		return ReflectUtils.describe(this);
	}

	@Override
	public boolean equals(Object obj) {
		return ReflectUtils.reflectEquals(this, obj);
	}
}
