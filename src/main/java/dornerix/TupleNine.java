/*
 * Adds a ninth value, the last in the chain. clone relies on every superclass to copy and clone
 * its own field, then tries the same for ninth.
 */
package dornerix;

public class TupleNine<A, B, C, D, E, F, G, H, I> extends TupleEight<A, B, C, D, E, F, G, H>
	{
		private static final long serialVersionUID = -8236383678817963769L;
		private I ninth;

		public TupleNine(A first, B second, C third, D fourth,
				E fifth, F sixth, G seventh, H eighth, I ninth)
		{
			super(first, second, third, fourth, fifth, sixth, seventh, eighth);
			this.ninth = ninth;
		}
		/**
		 * @return the i
		 */
		public I getI() {
			return ninth;
		}

		@Override
		public Object clone()
		{
			TupleNine<A, B, C, D, E, F, G, H, I> ret = (TupleNine<A, B, C, D, E, F, G, H, I>)super.clone();
			try {
				// A null ninth or one without a public clone throws here; the exception is
				// swallowed and ret keeps the original reference.
				ret.ninth = ReflectUtils.reflectClone(this.ninth);
			} catch (Exception e) {
			}
			return ret;
		}
}
