/*
 * Checks how Observable registers and notifies. Null and duplicate observers are refused with
 * false, removal reports whether it removed anything, and each notification reaches each
 * registered observer once.
 */
package com.obnevia.core.observer;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ObservableTest {
	@Test
	public void eachObserverIsToldOnce() {
		Observable<String> observable = new Observable<String>();
		List<String> heard = new ArrayList<String>();
		Observer<String> first = data -> heard.add("first " + data);
		Observer<String> second = data -> heard.add("second " + data);
		assertFalse(observable.addObserver(null));
		assertTrue(observable.addObserver(first));
		// A second add of the same observer returns false, which is why first hears "go" only
		// once.
		assertFalse(observable.addObserver(first));
		assertTrue(observable.addObserver(second));
		observable.notifyObservers("go");
		assertEquals(2, heard.size());
		assertTrue(heard.contains("first go") && heard.contains("second go"));
		assertTrue(observable.removeObserver(first));
		assertFalse(observable.removeObserver(null));
		heard.clear();
		observable.notifyObservers("again");
		assertEquals(1, heard.size());

		// Observers added while a notification runs are told from the next one.
		Observer<String> addingA = data -> observable.addObserver(d -> heard.add("late " + d));
		Observer<String> addingB = data -> observable.addObserver(d -> heard.add("late " + d));
		observable.addObserver(addingA);
		observable.addObserver(addingB);
		heard.clear();
		observable.notifyObservers("now");
		// Only second adds to heard during "now"; the late observers added while it ran are not
		// called.
		assertEquals(1, heard.size());
		heard.clear();
		observable.notifyObservers("next");
		// Now second and the two earlier late observers write to heard; addingA and addingB write
		// nothing but add two more late ones.
		assertEquals(3, heard.size());
	}
}
