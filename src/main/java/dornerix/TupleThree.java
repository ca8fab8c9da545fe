/*
 * Adds a third value to TupleTwo. clone extends the superclass copy by cloning third through its
 * public clone method where possible.
 */
package dornerix;

public class TupleThree<A, B, C> extends TupleTwo<A, B>
{
	private static final long serialVersionUID = -6862605996918824607L;
	private C third;

	public TupleThree(A first, B second, C third)
	{
		super(first, second);
		this.third = third;
	}
	/**
	 * @return the c
	 */
	public C getC() {
		return third;
	}

	@Override
	public Object clone()
	{
		TupleThree<A, B, C> clone = (TupleThree<A, B, C>)super.clone();
		try {
			clone.third = ReflectUtils.reflectClone(this.third);
		} catch (Exception e) {
		}
		return clone;
	}
}
