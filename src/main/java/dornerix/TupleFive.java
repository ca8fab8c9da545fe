/*
 * Adds a fifth value to TupleFour. clone builds on the superclass copy, then swaps in a clone of
 * fifth when one can be made, keeping the shared reference otherwise.
 */
package dornerix;

public class TupleFive<A, B, C, D, E> extends TupleFour<A, B, C, D>
{
	private static final long serialVersionUID = -1065550163865620477L;
	private E fifth;

	public TupleFive(A first, B second, C third, D fourth, E fifth)
	{
		super(first, second, third, fourth);
		this.fifth = fifth;
	}
	/**
	 * @return the e
	 */
	public E getE() {
		return fifth;
	}

	@Override
	public Object clone()
	{
		TupleFive<A, B, C, D, E> clone = (TupleFive<A, B, C, D, E>)super.clone();
		try {
			clone.fifth = ReflectUtils.reflectClone(this.fifth);
		} catch (Exception e) {
		}
		return clone;
	}
}
