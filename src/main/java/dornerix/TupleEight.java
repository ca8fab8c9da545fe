/*
 * Adds an eighth value to the tuple chain. clone lets the superclasses copy and clone the first
 * seven values, then tries to replace eighth with its own public clone.
 */
package dornerix;

public class TupleEight<A, B, C, D, E, F, G, H> extends TupleSeven<A, B, C, D, E, F, G>
	{
		private static final long serialVersionUID = -6258194493111175458L;
		private H eighth;

		public TupleEight(A first, B second, C third, D fourth,
				E fifth, F sixth, G seventh, H eighth)
		{
			super(first, second, third, fourth, fifth, sixth, seventh);
			this.eighth = eighth;
		}
		/**
		 * @return the h
		 */
		public H getH() {
			return eighth;
		}

		@Override
		public Object clone()
		{
			TupleEight<A, B, C, D, E, F, G, H> clone = (TupleEight<A, B, C, D, E, F, G, H>)super.clone();
			try {
				// If the value has no public clone or the call fails, the exception is dropped and
				// the copy shares the original reference.
				clone.eighth = ReflectUtils.reflectClone(this.eighth);
			} catch (Exception e) {
			}
			return clone;
		}
}
