/*
 * Adds a fourth value to TupleThree. clone starts from the superclass copy and replaces fourth
 * with its public clone, or leaves the shared reference when cloning fails.
 */
package dornerix;

public class TupleFour<A, B, C, D> extends TupleThree<A, B, C>{
	private static final long serialVersionUID = -2690620764173817750L;
	private D fourth;

	public TupleFour(A first, B second, C third, D fourth)
	{
		super(first, second, third);
		this.fourth = fourth;
	}
	/**
	 * @return the d
	 */
	public D getD() {
		return fourth;
	}

	@Override
	public Object clone()
	{
		TupleFour<A, B, C, D> clone = (TupleFour<A, B, C, D>)super.clone();
		try {
			clone.fourth = ReflectUtils.reflectClone(this.fourth);
		} catch (Exception e) {
		}
		return clone;
	}
}
