/*
 * Logs through log4j and waits for the events to be flushed into TestApp's repository. It checks
 * each field of the stored Log4jLogEvent: caller location, level, stack trace and process uuid.
 * Each test puts a random marker in its messages, so it finds only its own events in the shared
 * store.
 */
package com.obnevia.core.logger;

import static org.junit.Assert.*;

import com.obnevia.core.TestApp;
import com.obnevia.core.thread.ProcessMonitor;

import java.util.UUID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

public class LogEventQueueTest {
	Logger logger = Logger.getLogger(getClass());

	@Before
	public void start() {
		// Starts the shared graph, so the logging set up at startup is in place before anything is
		// logged.
		TestApp.graph();
	}

	@Test
	public void logLinesReachTheRepository() throws Exception {
		String marker = UUID.randomUUID().toString();
		// The info call sits on the next line and the error call on the one after, so these three
		// lines must stay together.
		int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
		logger.info("info " + marker);
		logger.error("error " + marker, new IllegalStateException("cause " + marker));

		Log4jLogEvent info = TestApp.await(Log4jLogEvent.class, e -> ("info " + marker).equals(e.message));
		assertNotNull(info);
		// The category keeps only the last part of the logger name, here the simple class name.
		assertEquals("LogEventQueueTest", info.category);
		assertEquals(LogEventQueueTest.class.getName(), info.className);
		assertEquals("logLinesReachTheRepository", info.methodName);
		assertEquals(line, info.lineNumber);
		assertEquals("INFO", info.level);
		// With no throwable the stack trace is stored as the empty string, not null.
		assertEquals("", info.stackTrace);
		// Logged on the test thread, the event carries the uuid of that thread's current
		// ProcessMonitor process.
		assertEquals(ProcessMonitor.getProcessInfo().getUUID(), info.procUUID);

		Log4jLogEvent error = TestApp.await(Log4jLogEvent.class, e -> ("error " + marker).equals(e.message));
		assertNotNull(error);
		assertEquals("ERROR", error.level);
		assertEquals(line + 1, error.lineNumber);
		assertTrue(error.stackTrace.contains("IllegalStateException: cause " + marker));
		assertTrue(error.stackTrace.contains("at " + LogEventQueueTest.class.getName()));

		// A class without line numbers: log4j gives "?" for the line.
		LocationInfo noLines = new LocationInfo(null, "NoLines", "run", LocationInfo.NA);
		// Calls the appenders directly with made-up location info, since a normal logging call
		// from this class would always have a line number.
		logger.callAppenders(new LoggingEvent(Logger.class.getName(), logger, System.currentTimeMillis(), Level.INFO,
				"no lines " + marker, "main", null, null, noLines, null));
		Log4jLogEvent noLine = TestApp.await(Log4jLogEvent.class, e -> ("no lines " + marker).equals(e.message));
		assertNotNull(noLine);
		// log4j's "?" line number is stored as 0.
		assertEquals(0, noLine.lineNumber);
		assertEquals("run", noLine.methodName);
	}

	@Test
	public void aBatchTheRepositoryRefusesIsKeptForTheNextFlush() throws Exception {
		String marker = UUID.randomUUID().toString();
		// The next store throws, yet the event must still arrive later; the cleared flag shows the
		// throwing store really ran.
		TestApp.failNextStore = true;
		logger.info("kept " + marker);
		assertNotNull(TestApp.await(Log4jLogEvent.class, e -> ("kept " + marker).equals(e.message)));
		assertFalse(TestApp.failNextStore);
	}
}
