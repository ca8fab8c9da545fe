/*
 * Adds a second value to TupleOne. clone takes the superclass copy and replaces second with its
 * public clone when one exists, otherwise sharing the reference.
 */
package dornerix;

public class TupleTwo<A, B> extends TupleOne<A>
{
	private static final long serialVersionUID = -4024441396887193840L;
	private B second;

	public TupleTwo(A first, B second)
	{
		super(first);
		this.second = second;
	}
	/**
	 * @return the b
	 */
	public B getB() {
		return second;
	}

	@Override
	public Object clone() {
		TupleTwo<A, B> clone = (TupleTwo<A, B>)super.clone();
		try {
			clone.second = ReflectUtils.reflectClone(this.second);
		} catch (Exception e) {
		}
		return clone;
	}
}
