package com.obnevia.core.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 * Runs each task as a process of ProcessMonitor, on threads named from the given prefix:
 * "CoreThread" gives CoreThread-1, CoreThread-2, ...
 */
public class MonitoredThreadPoolExecutor extends ThreadPoolExecutor {

	@Inject
	ProcessMonitor processMonitor;

	public MonitoredThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, final String threadName) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new ThreadFactory() {
			AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, threadName + "-" + count.incrementAndGet());
			}
		});
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		// Runs on the thread that runs r, as ProcessMonitor.before needs.
		processMonitor.before(t, r);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		processMonitor.after(r, t);
	}
}
