package com.obnevia.core.registry;

import java.util.Collection;

/**
 * A list interface for holding implementations of specific classes. These lists are garenteed to be
 * sorted by any @{@link Ordered} annotations on the implementation classes.
 * 
 */
public interface ImplementationList<T> extends Iterable<T> {
	/**
	 * Adds all items in a collection to this to this list. While each item will be added only once,
	 * this method is not atomic. Partial addition of the colection is possable.
	 * 
	 * @return true if any new items were added.
	 */
	boolean addAll(Collection<? extends T> c);

	/**
	 * @return true if the item was added.
	 */
	boolean add(T e);

	/**
	 * In WeakList this counts slots, including ones whose items were already collected.
	 */
	int size();
}
