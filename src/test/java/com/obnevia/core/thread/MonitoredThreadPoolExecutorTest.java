/*
 * Runs tasks on the injected "coreThreadPool" executor and reads the events that TestApp collects.
 * It checks that each task runs on a thread named CoreThread-<n> and is reported as a ProcessEvent
 * named after the task's class. It also checks that an exception thrown inside a task ends up in a
 * log event with its stack trace.
 */
package com.obnevia.core.thread;

import static org.junit.Assert.*;

import com.obnevia.core.TestApp;
import com.obnevia.core.logger.Log4jLogEvent;
import com.obnevia.core.logger.ProcessEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.junit.Before;
import org.junit.Test;

public class MonitoredThreadPoolExecutorTest {
	@Inject @Named("coreThreadPool") ExecutorService pool;

	static class NamedTask implements Runnable {
		/**
		 * Counted down only after threadName is set, so once await succeeds the test thread can
		 * read the name the pool thread wrote.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		String threadName;

		public void run() {
			threadName = Thread.currentThread().getName();
			done.countDown();
		}
	}

	static class FailingTask implements Runnable {
		public void run() {
			throw new IllegalStateException("task failed on purpose");
		}
	}

	@Before
	public void inject() {
		TestApp.graph().inject(this);
	}

	@Test
	public void tasksRunAsProcessesOnCoreThreads() throws Exception {
		NamedTask task = new NamedTask();
		pool.execute(task);
		assertTrue(task.done.await(5, TimeUnit.SECONDS));
		// The thread name is passed as the failure message, so a mismatch shows the name that was
		// actually used.
		assertTrue(task.threadName, task.threadName.matches("CoreThread-\\d+"));
		ProcessEvent process = TestApp.await(ProcessEvent.class,
				e -> "MonitoredThreadPoolExecutorTest$NamedTask".equals(e.getName()));
		assertNotNull(process);
		assertEquals(task.threadName, process.getThread());
	}

	@Test
	public void taskExceptionIsLogged() throws Exception {
		pool.execute(new FailingTask());
		Log4jLogEvent logged = TestApp.await(Log4jLogEvent.class, e -> "Exception in task:".equals(e.message));
		assertNotNull(logged);
		// Matching on the exception's message shows that the stack trace of the thrown exception
		// was logged.
		assertTrue(logged.stackTrace.contains("task failed on purpose"));
	}
}
