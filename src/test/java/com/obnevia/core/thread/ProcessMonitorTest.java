/*
 * Exercises ProcessMonitor, which keeps one ProcessInfo per thread from startProcess until
 * closeProcess. It checks that a process and its stopwatches are queued as ProcessEvent and
 * PerformanceEvent records under the same UUID. It checks that checkForFlush starts, ticks and
 * rolls over a process. It also checks that a silent process is reported as stalled once and then
 * as recovered.
 */
package com.obnevia.core.thread;

import static org.junit.Assert.*;

import com.obnevia.core.TestApp;
import com.obnevia.core.logger.Log4jLogEvent;
import com.obnevia.core.logger.LogEventQueue;
import com.obnevia.core.logger.PerformanceEvent;
import com.obnevia.core.logger.ProcessEvent;
import com.obnevia.core.perf.StackAwareStopWatch;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;

public class ProcessMonitorTest {
	@Inject ProcessMonitor processMonitor;
	@Inject LogEventQueue queue;

	@Before
	public void inject() {
		TestApp.graph().inject(this);
	}

	@Test
	public void processAndItsWatchesAreQueued() throws Exception {
		String name = "job-" + UUID.randomUUID();
		processMonitor.startProcess(getClass(), name);
		// getProcessInfo is static and returns the calling thread's process, the same object that
		// getInfoFor gives for this thread.
		UUID uuid = ProcessMonitor.getProcessInfo().getUUID();
		assertSame(ProcessMonitor.getProcessInfo(), processMonitor.getInfoFor(Thread.currentThread()));
		// A watch started while the process is open is tied to it, so its PerformanceEvent carries
		// this process's UUID.
		StackAwareStopWatch watch = StackAwareStopWatch.startWatch(getClass(), "step");
		StackAwareStopWatch.addToUnitsProcessed(3);
		watch.stop();
		processMonitor.closeProcess();
		assertNull(processMonitor.getInfoFor(Thread.currentThread()));

		ProcessEvent event = TestApp.await(ProcessEvent.class, e -> name.equals(e.getName()));
		assertNotNull(event);
		assertEquals(uuid, event.getUUID());
		assertEquals(queue.getHostName(), event.getHost());
		assertEquals(Thread.currentThread().getName(), event.getThread());
		PerformanceEvent perf = TestApp.await(PerformanceEvent.class,
				e -> uuid.equals(e.getProcUUID()) && e.getProcessName().endsWith("step"));
		assertNotNull(perf);
		// The performance name is the full class name, a dot, and the watch name.
		assertEquals(getClass().getName() + ".step", perf.getProcessName());
		assertEquals(3, perf.getUnitsProcessed());
		assertEquals(1, perf.getInvocationCount());
	}

	@Test
	public void checkForFlushStartsRollsOverAndTicks() {
		// Clears any process this thread still holds, so the first checkForFlush has to start a
		// new one.
		processMonitor.closeProcess();
		processMonitor.checkForFlush(getClass(), "loop");
		ProcessInfo first = ProcessMonitor.getProcessInfo();
		assertEquals("loop", first.getName());
		// Resetting the tick to 0 makes the update from the next call visible.
		first.setLastTick(0);
		processMonitor.checkForFlush(getClass(), "loop");
		assertSame(first, ProcessMonitor.getProcessInfo());
		assertTrue(first.getLastTick() > 0);
		// Setting the start 1 ms beyond MAX_AGE_BEFORE_FLUSH makes the next call flush and replace
		// the process, which gives it a new UUID.
		first.setEventDate(System.currentTimeMillis() - ProcessMonitor.MAX_AGE_BEFORE_FLUSH - 1);
		processMonitor.checkForFlush(getClass(), "loop");
		assertNotEquals(first.getUUID(), ProcessMonitor.getProcessInfo().getUUID());
		processMonitor.closeProcess();
	}

	/** A process that waits with a time-out, the state a stalled worker shows. */
	ProcessInfo startWaiting(String name, CountDownLatch release) throws InterruptedException {
		// A one-element array lets the lambda hand its ProcessInfo back to this method.
		ProcessInfo[] info = new ProcessInfo[1];
		CountDownLatch started = new CountDownLatch(1);
		new Thread(() -> {
			processMonitor.startProcess(getClass(), name);
			info[0] = ProcessMonitor.getProcessInfo();
			started.countDown();
			try {
				release.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			processMonitor.closeProcess();
		}).start();
		// Waits until info[0] is set; the latch also makes the worker's write visible to this
		// thread.
		started.await();
		return info[0];
	}

	@Test
	public void silentProcessIsReportedOnceThenRecovers() throws Exception {
		String stalling = "stalling-" + UUID.randomUUID();
		String exempt = "exempt-" + UUID.randomUUID();
		CountDownLatch release = new CountDownLatch(1);
		ProcessInfo stalled = startWaiting(stalling, release);
		ProcessInfo quiet = startWaiting(exempt, release);
		quiet.disableStallWarning();
		// 11 s of silence is what the test expects the monitor to treat as stalled; this process
		// has warnings disabled and must never appear in the log.
		quiet.setLastTick(System.currentTimeMillis() - 11000);
		stalled.setLastTick(System.currentTimeMillis() - 11000);
		try {
			assertNotNull(TestApp.await(Log4jLogEvent.class,
					e -> e.message.contains("Stalled proc?") && e.message.contains(stalling)));
			// Lets the monitor poll again while the process is still silent, so the later count of
			// 1 shows that the warning is not repeated.
			Thread.sleep(1100); // one more poll while still silent
			stalled.registerTick();
			assertNotNull(TestApp.await(Log4jLogEvent.class,
					e -> e.message.startsWith("process recovered") && e.message.contains(stalling)));
			assertEquals(1, TestApp.stored(Log4jLogEvent.class,
					e -> e.message.contains("Stalled proc?") && e.message.contains(stalling)).size());
			assertTrue(TestApp.stored(Log4jLogEvent.class, e -> e.message.contains(exempt)).isEmpty());
		} finally {
			// Releases both worker threads even when an assertion fails, so they close their
			// processes.
			release.countDown();
		}
	}

	@Test
	public void durationsShowThreeMillisecondDigits() {
		// 3723004 ms is 3600000 (1 hour) + 120000 (2 minutes) + 3004 ms, which prints as 3.004
		// seconds.
		assertEquals("1 hours 2 minutes 3.004 seconds", new ProcessInfo().toHoursMinutesSeconds(3723004));
	}
}
