/*
 * Checks what starting the shared test graph leaves behind: both lifecycle listeners registered,
 * the queue's static instance, an appender on the root logger and two periodic scheduler tasks. It
 * then checks a fresh graph's validation and holder, the scheduler and deep cloning. Each test
 * injects from TestApp.graph(), which builds and runs the app only once. State such as scheduled
 * tasks is therefore shared by every test using that graph.
 */
package com.obnevia.core;

import static org.junit.Assert.*;

import com.obnevia.core.dagger.ObjectGraphHolder;
import com.obnevia.core.lifecycle.LifeCycleListener;
import com.obnevia.core.logger.LogEventQueue;
import com.obnevia.core.logger.VillainousAppender;
import com.obnevia.core.registry.ImplementationList;
import com.obnevia.core.thread.ProcessMonitor;
import com.rits.cloning.Cloner;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Test;

public class DroneCoreModuleTest {
	@Inject ProcessMonitor processMonitor;
	@Inject LogEventQueue logEventQueue;
	@Inject ImplementationList<LifeCycleListener> lifeCycleListeners;
	@Inject ScheduledThreadPoolExecutor scheduler;
	@Inject Cloner cloner;

	@Before
	public void inject() {
		// The first call anywhere also runs the app, so the assertions below can see its startup
		// effects.
		TestApp.graph().inject(this);
	}

	@Test
	public void startRegistersAndStartsBothListeners() {
		List<LifeCycleListener> listeners = new ArrayList<LifeCycleListener>();
		for (LifeCycleListener listener : lifeCycleListeners) {
			listeners.add(listener);
		}
		assertTrue(listeners.contains(processMonitor));
		assertTrue(listeners.contains(logEventQueue));
		// The queue is also reachable through a static field, and that field must point at the
		// very object the graph injects.
		assertSame(logEventQueue, LogEventQueue.instance);
		// Startup must leave a VillainousAppender among the root logger's appenders.
		assertTrue(Collections.list(Logger.getRootLogger().getAllAppenders()).stream()
				.anyMatch(a -> a instanceof VillainousAppender));
		// The log flush and the stall poll, both repeating on CoreScheduler.
		assertEquals(2, scheduler.getQueue().stream()
				.filter(task -> ((RunnableScheduledFuture<?>) task).isPeriodic()).count());
	}

	@Test
	public void graphValidatesAndHolderDelegatesOnceSet() {
		// A separate graph from the shared one, so its holder is a new instance with no graph set
		// yet.
		ObjectGraph graph = ObjectGraph.create(new DroneCoreModule());
		graph.validate();
		ObjectGraphHolder holder = graph.get(ObjectGraphHolder.class);
		// Until setObjGraph is called the holder has nothing to delegate to, and get must throw
		// IllegalStateException.
		try {
			holder.get(ObjectGraphHolder.class);
			fail();
		} catch (IllegalStateException expected) {
		}
		holder.setObjGraph(graph);
		// Once the graph is set, get resolves through it and returns the very holder, so the
		// holder is one instance per graph.
		assertSame(holder, holder.get(ObjectGraphHolder.class));
	}

	@Test
	public void schedulerRunsTasksAndRejectsNull() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		// The latch reaches zero only if the task runs; await returns false after five seconds,
		// which fails the test.
		scheduler.schedule(ran::countDown, 10, TimeUnit.MILLISECONDS);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// Each of the three scheduling methods must reject a null task with
		// IllegalArgumentException; each call runs in its own try so one miss is reported.
		for (Runnable scheduling : Arrays.<Runnable>asList(
				() -> scheduler.schedule((Runnable) null, 1, TimeUnit.SECONDS),
				() -> scheduler.scheduleAtFixedRate(null, 1, 1, TimeUnit.SECONDS),
				() -> scheduler.scheduleWithFixedDelay(null, 1, 1, TimeUnit.SECONDS))) {
			try {
				scheduling.run();
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	/**
	 * Part and Whole nest a list inside an object next to an array, so a shallow copy would share
	 * at least one of them.
	 */
	static class Part {
		List<String> names = new ArrayList<String>(Arrays.asList("x", "y"));
	}

	static class Whole {
		Part part = new Part();
		int[] counts = {1, 2};
	}

	@Test
	public void clonerCopiesDeeply() {
		Whole original = new Whole();
		// A deep clone must give new Part, list and array objects with equal contents.
		Whole copy = cloner.deepClone(original);
		assertNotSame(original.part, copy.part);
		assertNotSame(original.part.names, copy.part.names);
		assertNotSame(original.counts, copy.counts);
		assertEquals(original.part.names, copy.part.names);
		assertArrayEquals(original.counts, copy.counts);
	}
}
