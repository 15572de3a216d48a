package com.obnevia.core.logger;

import static org.junit.Assert.*;

import com.obnevia.core.TestApp;
import com.obnevia.core.thread.ProcessMonitor;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Test;

public class LogEventQueueTest {
	Logger logger = Logger.getLogger(getClass());

	@Before
	public void start() {
		TestApp.graph();
	}

	@Test
	public void logLinesReachTheRepository() throws Exception {
		String marker = UUID.randomUUID().toString();
		int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
		logger.info("info " + marker);
		logger.error("error " + marker, new IllegalStateException("cause " + marker));

		Log4jLogEvent info = TestApp.await(Log4jLogEvent.class, e -> ("info " + marker).equals(e.message));
		assertNotNull(info);
		assertEquals("LogEventQueueTest", info.category);
		assertEquals(LogEventQueueTest.class.getName(), info.className);
		assertEquals("logLinesReachTheRepository", info.methodName);
		assertEquals(line, info.lineNumber);
		assertEquals("INFO", info.level);
		assertEquals("", info.stackTrace);
		assertEquals(ProcessMonitor.getProcessInfo().getUUID(), info.procUUID);

		Log4jLogEvent error = TestApp.await(Log4jLogEvent.class, e -> ("error " + marker).equals(e.message));
		assertNotNull(error);
		assertEquals("ERROR", error.level);
		assertEquals(line + 1, error.lineNumber);
		assertTrue(error.stackTrace.contains("IllegalStateException: cause " + marker));
		assertTrue(error.stackTrace.contains("at " + LogEventQueueTest.class.getName()));
	}
}
