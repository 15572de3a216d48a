/*
 * Registers objects in the shared registry and checks lookups by interface, superinterface,
 * superclass and class annotation. It also checks that results come ordered by @Ordered or by
 * natural order, and that entries drop out once their objects are garbage collected.
 */
package com.obnevia.core.registry;

import static org.junit.Assert.*;

import com.obnevia.core.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;

public class ImplementationRegistryTest {
	@Inject ImplementationRegistry registry;

	interface Tool {}

	interface Hammer extends Tool {}

	static class Base {}

	/**
	 * Late can be found through Hammer, through Tool above it, and through Base.
	 */
	@Ordered(2)
	static class Late extends Base implements Hammer {}

	@Ordered(1)
	static class Early implements Tool {}

	/**
	 * Size extends Comparable, so lists under it are sorted in natural order.
	 */
	interface Size extends Comparable<Size> {}

	static class Sized implements Size {
		final int size;

		Sized(int size) {
			this.size = size;
		}

		public int compareTo(Size o) {
			return Integer.compare(size, ((Sized) o).size);
		}
	}

	@Before
	public void inject() {
		TestApp.graph().inject(this);
	}

	/**
	 * Copies the entries through the iterator so that whole lists can be compared.
	 */
	static <T> List<T> items(ImplementationList<T> list) {
		List<T> items = new ArrayList<T>();
		for (T item : list) {
			items.add(item);
		}
		return items;
	}

	@Test
	public void foundUnderClassesInterfacesSuperinterfacesAndAnnotationsInOrder() {
		Late late = new Late();
		Early early = new Early();
		registry.register(late);
		registry.register(early);
		// Registering late a second time must not list it twice.
		registry.register(late);
		assertEquals(Arrays.asList(late), items(registry.getList(Hammer.class)));
		// Under Tool, early with @Ordered(1) comes before late with @Ordered(2), though it was
		// registered after it.
		assertEquals(Arrays.asList(early, late), items(registry.getSet(Tool.class)));
		assertEquals(Arrays.asList(late), items(registry.getListByClass(Base.class)));
		// Uses containsAll because objects from other tests may also carry @Ordered in the shared
		// registry.
		assertTrue(items(registry.getAnnoList(Ordered.class)).containsAll(Arrays.asList(early, late)));
	}

	@Test
	public void comparableInterfaceSortsByNaturalOrder() {
		Sized big = new Sized(9);
		Sized small = new Sized(1);
		registry.register(big);
		registry.register(small);
		assertEquals(Arrays.asList(small, big), items(registry.getList(Size.class)));
	}

	@Test
	public void entriesAreHeldWeakly() {
		// The registry holds the only reference to this object, so garbage collection may clear
		// it.
		registry.register(new Sized(5) {});
		ImplementationList<Sized> list = registry.getListByClass(Sized.class);
		// System.gc is only a request, so it is repeated up to ten times until the list empties.
		for (int i = 0; i < 10 && list.iterator().hasNext(); i++) {
			System.gc();
		}
		assertFalse(list.iterator().hasNext());
	}
}
