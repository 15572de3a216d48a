/*
 * Checks that AndroidOSProcess passes its static calls on to the class given to setAndroidProcess,
 * and that before any class is set the calls change nothing and return 0.
 */
package com.obnevia.core.thread;

import static org.junit.Assert.*;

import org.junit.Test;

public class AndroidOSProcessTest {
	/** Has the static methods of android.os.Process that AndroidOSProcess calls. */
	public static class FakeProcess {
		/**
		 * Written by setThreadPriority and read back by getThreadPriority, so the test can see
		 * which value reached the fake.
		 */
		static int priority;

		public static void setThreadPriority(int p) {
			priority = p;
		}

		public static int myTid() {
			return 42;
		}

		public static int getThreadPriority(int tid) {
			// Any tid other than 42 gives -1, so getting the priority back proves that myTid's
			// value was passed through.
			return tid == 42 ? priority : -1;
		}
	}

	@Test
	public void callsReachTheClassHandedInAndDoNothingBefore() {
		// This part holds only while no class has been handed in yet, because AndroidOSProcess
		// keeps it in static state for the whole JVM.
		AndroidOSProcess.setThreadPriority(5);
		assertEquals(0, FakeProcess.priority);
		assertEquals(0, AndroidOSProcess.myTid());
		assertEquals(0, AndroidOSProcess.getThreadPriority(42));

		AndroidOSProcess.setAndroidProcess(FakeProcess.class);
		AndroidOSProcess.setThreadPriority(AndroidOSProcess.THREAD_PRIORITY_BACKGROUND);
		assertEquals(10, FakeProcess.priority);
		assertEquals(42, AndroidOSProcess.myTid());
		assertEquals(10, AndroidOSProcess.getThreadPriority(AndroidOSProcess.myTid()));
	}
}
