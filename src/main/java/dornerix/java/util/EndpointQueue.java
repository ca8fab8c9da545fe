/*
 * Extends Queue with take, peek and insert operations that name the end they act on, head or tail.
 */
package dornerix.java.util;

import java.util.Iterator;
import java.util.Queue;

public interface EndpointQueue<E> extends Queue<E> {
	E takeHead();
	void addHead(E e);
	E takeTail();
	boolean offerTail(E e);
	E peekHead();
	@Override
	boolean contains(Object o);
	E peekTail();
	@Override
	Iterator<E> iterator();
	@Override
	boolean remove(Object o);
	@Override
	int size();
}
