/*
 * Root of the tuple chain: it holds one value and inherits reflective toString, equals and
 * hashCode from ReflectObject. clone makes a shallow copy through Object.clone and then tries to
 * replace the value with its own public clone, keeping the shared reference if that fails.
 */
package dornerix;

import java.io.Serializable;

/**
 * 元组类型，元组：一个元素的有序序列。
 * 
 */
public class TupleOne<A> extends ReflectObject implements Serializable, Cloneable
{
	private static final long serialVersionUID = 3787628491247325013L;
	private A first;

	public TupleOne(A first) {
		this.first = first;
	}

	public A getA()
	{
		return this.first;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object clone()
	{
		TupleOne<A> clone;
		try {
			clone = (TupleOne<A>)super.clone();
			try {
				clone.first = ReflectUtils.reflectClone(first);
			} catch (Exception e) {
			}
		} catch (CloneNotSupportedException e) {
			// The shallow copy being refused gives null instead of an exception.
			clone = null;
		}
		return clone;
	}
}
