/*
 * Keeps a sorted list without duplicates, holding each object through a weak reference so being
 * listed does not stop it from being collected. Each add rebuilds the whole array from the live
 * items plus the new one, and sorts them when a comparator is set. Collected items drop out during
 * that rebuild. Iterators copy strong references when they are created, so the items live at that
 * moment stay visible for the whole iteration.
 */
package com.obnevia.core.registry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WeakList<T> implements Iterable<T>, ImplementationList<T> {
	private WeakReference[] weakList = new WeakReference[128];
	private Comparator<T> comparator;
	private int length;

	public WeakList() {
	}

	public WeakList(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	public boolean addAll(Collection<? extends T> c) {
		boolean changed = false;
		// each item is added on its own, so existing items are not copied once per new item
		for (T item : c) {
			if (add(item)) {
				changed = true;
			}
		}
		return changed;
	}

	public synchronized boolean add(T e) {
		List<T> temp = new ArrayList<T>();
		if (!addInternal(e, temp)) {
			return false;
		}
		sortAndReferenceWeakly(temp);

		return true;
	}

	private void sortAndReferenceWeakly(List<T> temp) {
		if (comparator != null)
			Collections.sort(temp, comparator);

		// temp holds at most one more item than the current length, so a single doubling always
		// leaves room.
		if (weakList.length < temp.size()) {
			weakList = new WeakReference[weakList.length * 2];
		}

		for (int i = 0; i < temp.size(); i++) {
			weakList[i] = new WeakReference(temp.get(i));

		}
		length = temp.size();
	}

	private boolean addInternal(T e, List<T> temp) {
		for (T item : this) {
			// Duplicates are matched by identity, so two equal but distinct objects are both kept.
			if (item == e) {
				return false;
			}
			temp.add(item);
		}
		temp.add(e);
		return true;
	}

	public synchronized Iterator<T> iterator() {
		return new WeakIterator<T>(weakList, length);
	}

	public class WeakIterator<T> implements Iterator<T> {
		Object[] references;
		int i = 0;

		public WeakIterator(WeakReference<T>[] weakList, int len) {
			references = new Object[len];
			for (int i = 0; i < len; i++) {
				references[i] = weakList[i].get();
			}
		}

		public boolean hasNext() {
			while (i < references.length && references[i] == null) {
				++i;
			}
			return i < references.length;
		}

		@SuppressWarnings("unchecked")
		public T next() {
			return (T) references[i++];
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Counts the slots written at the last add, including any whose object has since been
	 * collected.
	 */
	public int size() {
		return length;
	}

}
