/*
 * Adds a sixth value to TupleFive. clone takes the superclass copy and replaces sixth with its
 * public clone when that succeeds, otherwise sharing the reference.
 */
package dornerix;

public class TupleSix<A, B, C, D, E, F> extends TupleFive<A, B, C, D, E>{
	private static final long serialVersionUID = -124852256749568860L;
	private F sixth;

	public TupleSix(A first, B second, C third, D fourth,
			E fifth, F sixth)
	{
		super(first, second, third, fourth, fifth);
		this.sixth = sixth;
	}
	/**
	 * @return the f
	 */
	public F getF() {
		return sixth;
	}

	@Override
	public Object clone()
	{
		TupleSix<A, B, C, D, E, F> clone = (TupleSix<A, B, C, D, E, F>)super.clone();
		try {
			clone.sixth = ReflectUtils.reflectClone(this.sixth);
		} catch (Exception e) {
		}
		return clone;
	}
}
