/*
 * Checks StopWatch timing under nested start and stop calls, along with its summary text. It also
 * checks StackAwareStopWatch, which keys each watch by the watches running when it started and
 * sends processed units to the innermost running watch.
 */
package com.obnevia.core.perf;

import static org.junit.Assert.*;

import org.junit.Test;

public class StopWatchTest {

	@Test
	public void nestedStartsCountAndOnlyTheOutermostPairIsTimed() throws Exception {
		StopWatch watch = new StopWatch("w");
		watch.start();
		Thread.sleep(30);
		watch.stop();
		long first = watch.getTotalTimeMillis();
		assertTrue(first >= 30);
		// The second start nests to depth 2, and the inner stop leaves the watch running, so only
		// the outer pair adds time.
		watch.start();
		watch.start();
		watch.stop();
		assertTrue(watch.running);
		Thread.sleep(30);
		// The total read while the watch is running already includes the open interval.
		assertTrue(watch.getTotalTimeMillis() >= first + 30);
		watch.stop();
		assertFalse(watch.running);
		assertTrue(watch.getTotalTimeMillis() >= first + 30);
		// All three starts are counted, and the deepest nesting reached was 2.
		assertEquals(3, watch.getInvocationCount());
		assertEquals(2, watch.getMaxRecurseDepth());
	}

	@Test
	public void statsStrings() {
		StopWatch watch = new StopWatch("w");
		watch.addToTotalTimeMillis(1000);
		// With no units processed, the per-unit part of the text reads ArithmeticException.
		assertEquals("w Total: 1 seconds.  processing 0 units. that's ArithmeticException", watch.toString());
		watch.addToNumberProcessed(3);
		// 1000 ms over 3 units gives 333.33 ms per unit in the text; getMsPerUnitProcessed gives
		// the whole 333.
		assertEquals("w Total: 1 seconds.  processing 3 units. that's 333.33 ms per unit ", watch.toString());
		assertEquals(333, watch.getMsPerUnitProcessed());
	}

	@Test
	public void unitsGoToTheInnermostWatchAndClearingKeepsRunningOnes() {
		// The watch map is static and shared, so the test begins from an empty one.
		StackAwareStopWatch.clearWatches();
		StackAwareStopWatch outer = StackAwareStopWatch.startWatch(getClass(), "outer");
		StackAwareStopWatch inner = StackAwareStopWatch.startWatch(getClass(), "inner");
		// The stack string lists the watches that were running when inner started, not inner
		// itself.
		assertEquals("[StopWatchTest.outer]", inner.getStackString());
		StackAwareStopWatch.addToUnitsProcessed(5);
		inner.stop();
		// With inner stopped, outer is the innermost running watch and takes these units.
		StackAwareStopWatch.addToUnitsProcessed(2);
		assertEquals(5, inner.getNumberProcessed());
		assertEquals(2, outer.getNumberProcessed());
		// The key is the stack string followed by the class's simple name, a dot and the watch
		// name.
		assertSame(inner, StackAwareStopWatch.getWatches().get("[StopWatchTest.outer]StopWatchTest.inner"));

		StackAwareStopWatch.clearWatches();
		// Clearing keeps only running watches: outer stays, under the key it got when it started
		// with an empty stack.
		assertEquals(1, StackAwareStopWatch.getWatches().size());
		assertSame(outer, StackAwareStopWatch.getWatches().get("[]StopWatchTest.outer"));

		StackAwareStopWatch.startWatch(getClass(), "inner");
		outer.stop(); // stops the open inner watch too
		assertFalse(outer.isRunning());
		StackAwareStopWatch.clearWatches();
		// With every watch stopped, clearing empties the map.
		assertTrue(StackAwareStopWatch.getWatches().isEmpty());
	}
}
