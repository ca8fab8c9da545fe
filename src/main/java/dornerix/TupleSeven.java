/*
 * Adds a seventh value to TupleSix. clone uses the superclass copy for the first six values and
 * then tries to clone seventh through its public clone method.
 */
package dornerix;

public class TupleSeven<A, B, C, D, E, F, G> extends TupleSix<A, B, C, D, E, F>{
	private static final long serialVersionUID = 8892302576958814869L;
	private G seventh;

	public TupleSeven(A first, B second, C third, D fourth,
			E fifth, F sixth, G seventh)
	{
		super(first, second, third, fourth, fifth, sixth);
		this.seventh = seventh;
	}
	/**
	 * @return the g
	 */
	public G getG() {
		return seventh;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone()
	{
		TupleSeven<A, B, C, D, E, F, G> clone = (TupleSeven<A, B, C, D, E, F, G>)super.clone();
		try {
			clone.seventh = ReflectUtils.reflectClone(this.seventh);
		} catch (Exception e) {
		}
		return clone;
	}
}
