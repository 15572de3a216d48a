/*
 * Tracks the current unit of work for each thread as a ProcessInfo held in a ThreadLocal. The same
 * record is also kept in a static map keyed by thread, so the poll thread can reach it. before and
 * after wrap a Runnable. startProcess opens a record with a stopwatch, and closeProcess stops that
 * watch, sends every watch to the log queue and clears the thread's state. checkForFlush restarts
 * a process older than MAX_AGE_BEFORE_FLUSH. onStartup schedules a repeating poll that drops
 * records of dead threads and logs stalled ones.
 */
package com.obnevia.core.thread;

import com.obnevia.core.DroneCoreModule;
import com.obnevia.core.lifecycle.LifeCycleListener;
import com.obnevia.core.logger.LogEventQueue;
import com.obnevia.core.perf.StackAwareStopWatch;
import com.obnevia.core.registry.ImplementationRegistry;

import dagger.Lazy;

import java.lang.ref.Reference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.log4j.Logger;

@Singleton
public class ProcessMonitor implements LifeCycleListener {

	/**
	 * Each thread sees only its own record here, while activeProcesses holds the same objects for
	 * the poll.
	 */
	static ThreadLocal<ProcessInfo> processInfo = new ThreadLocal<ProcessInfo>();
	private static Map<Thread,ProcessInfo> activeProcesses = new ConcurrentHashMap<Thread, ProcessInfo>();
	@Inject
	Lazy<LogEventQueue> logQueue;
	
	Logger logger = Logger.getLogger(getClass());
	
	@Inject
	DroneCoreModule.CoreScheduler scheduler;

	/**
	 * Milliseconds since eventDate after which checkForFlush closes and restarts the current
	 * process.
	 */
	static final int MAX_AGE_BEFORE_FLUSH = 5000;
	
	/**
	 * A thread with no record gets an "unknown" one before its lastTick is updated.
	 */
	public static void tick(){
		getProcessInfo().registerTick();
	}
	
	public void checkForFlush(Class cls, String name){
		ProcessInfo info = processInfo.get();
		
		if(info!=null){
			// For example, a record started 6000 ms ago gives 6000 > 5000, so it is closed with
			// its watches logged and a new one is started under cls and name.
			if(System.currentTimeMillis()-info.eventDate()>MAX_AGE_BEFORE_FLUSH){
				flushInfo(cls, name);
			}
		}else{
			startProcess(cls, name);	
		}
		
		tick();
		
		
	}
	
	@Inject
	ProcessMonitor(ImplementationRegistry reg){
		reg.register(this);
	}
	
	public static ProcessInfo getProcessInfo(){
		ProcessInfo info = processInfo.get();
		
		// Lazily creates and registers a record named "unknown" in both the ThreadLocal and the
		// map.
		if(info==null){
			info = new ProcessInfo();
			info.setName("unknown");
			info.registerTick();
			info.setThread(Thread.currentThread());
			info.setEventDate(System.currentTimeMillis());
			activeProcesses.put(Thread.currentThread(), info);
			processInfo.set(info);
		}
		
		return info;
	}
	
	public void startProcess(Class cls,String name){
		// Removing the ThreadLocal first makes getProcessInfo build a fresh record. The old one is
		// dropped without being logged, and its map entry is overwritten by the put for this
		// thread.
		processInfo.remove();
		ProcessInfo info = getProcessInfo();
		
		info.setName(name);
		info.setThread(Thread.currentThread());
		info.setEventDate(System.currentTimeMillis());
		
		// Clearing happens before startWatch, so the new process watch is not cleared along with
		// the others.
		StackAwareStopWatch.clearWatches();
		info.setStopWatch(StackAwareStopWatch.startWatch(cls, name));
		
		logQueue.get().logProcessStart(info);
		
	}
	
	public void closeProcess(){
		
		ProcessInfo info = processInfo.get();
		// Does nothing when the thread has no record, so a repeated call is harmless.
		if(info!=null){
			info.setEndDate(System.currentTimeMillis());
			
			if(info.getStopWatch()!=null){
				info.getStopWatch().stop();
			}
			activeProcesses.remove(Thread.currentThread());
			
			Map<String, StackAwareStopWatch> watches = StackAwareStopWatch.getWatches();
			
			for(StackAwareStopWatch watch:watches.values()){
				logWatch(watch);
				
			}
			
			StackAwareStopWatch.clearWatches();
			
			// Without this removal, the next getProcessInfo would return the closed record.
			processInfo.remove();
		}
	}
	
	private void logWatch(StackAwareStopWatch watch) {
		logQueue.get().logWatch(watch);
	}

	/**
	 * Uses reflection on the JDK internals Thread.threadLocals, ThreadLocalMap.table and
	 * Reference.referent to call remove on each ThreadLocal of the current thread. Any exception
	 * aborts the loop and is only logged.
	 */
	private void cleanThreadLocals(){
		
		try {
			Thread thread = Thread.currentThread();
			
			Field threadLocalsField = Thread.class.getDeclaredField("threadLocals");
			
			threadLocalsField.setAccessible(true);
			
			Object threadLocalTable = threadLocalsField.get(thread);
			
			if(threadLocalTable!=null){
				
			Class threadLocalMapClass = Class.forName("java.lang.ThreadLocal$ThreadLocalMap");
			 
			Field tableField = threadLocalMapClass.getDeclaredField("table");
			
			tableField.setAccessible(true);
			
			Object table = tableField.get(threadLocalTable);
			
			Field referentField = Reference.class.getDeclaredField("referent");
			
			referentField.setAccessible(true);
			 
			for (int i=0; i < Array.getLength(table) ; i++) {
			    Object entry = Array.get(table, i);
			    if (entry != null) {
			         ThreadLocal threadLocal = (ThreadLocal)referentField.get(entry);
			         threadLocal.remove();
			    }
			}
			}
			
			
		} catch (Exception e) {
			logger.error("Failed to clean locals");
		}
		
	}
	public void before(Thread t, Runnable r) {
		Class cls = r.getClass();
		// The name is the text after the last dot of the class's toString, so "class a.b.Job"
		// becomes "Job".
		String name = lastDotGroupingOnly(cls.toString());
		startProcess(cls,name);
	}
	
	private String lastDotGroupingOnly(String string) {
		// With no dot, lastIndexOf returns -1, and substring(0) returns the whole string.
		int i = string.lastIndexOf('.');
		return string.substring(i+1,string.length());
	}
	
	public void after(Runnable r, Throwable t) {
		// The finally block ensures closeProcess runs even if logging the task's exception throws.
		try{
			if(t!=null){
				Logger.getLogger(r.getClass()).error("Exception in task:", t);
			}
		}finally{
			closeProcess();
		}
	}
	
	@Override
	public void onStartup() {
		
		// Periodically flags named processes that have not ticked for over 10 seconds and are not waiting
		Runnable processPoll = new Runnable(){
			@Override
			public void run(){
			
				// The map is a ConcurrentHashMap, so removing during iteration is allowed. This
				// lock is taken only by the poll itself.
				synchronized (activeProcesses) {
					
					for(ProcessInfo info:activeProcesses.values()){
						
						try{
							
							// Records of threads that ended without closeProcess are dropped.
							if(!info.getThread().isAlive()){
								activeProcesses.remove(info.getThread());
								continue;
							}
							if(info.stallAlert) {
								
								// For example, a named record last ticked 12000 ms ago on a
								// RUNNABLE thread is flagged. Records named "unknown" and WAITING
								// threads are skipped.
								if(!info.getName().equals("unknown")
										&& System.currentTimeMillis()-info.getLastTick()>10000
										&& info.getThread().getState()!=Thread.State.WAITING){
									// If the stack trace is shorter than two frames, this throws.
									// The empty catch below swallows it, so the record is skipped
									// for this round.
									String methodName = info.getThread().getStackTrace()[1].getMethodName();
									
									if(!info.stalled){
										logger.error(methodName+"  Stalled proc? \n"+info.toString());
									}
								
									// continue skips the recovery branch, so stalled stays true
									// until a later poll finds the thread ticking again.
									info.stalled = true;
									continue;
								}
								// Logs recovery once when a previously stalled record no longer
								// meets the stall condition.
								if(info.stalled){
									logger.info("process recovered\n"+info);
								}
								info.stalled = false;
							}
						}catch(Exception e){
							
						}
					}
					
				}
			}
		};
		
		
		// Polls start with no delay and repeat with a 1000 ms delay.
		scheduler.scheduleWithFixedDelay(processPoll, 0, 1000, TimeUnit.MILLISECONDS);
		
	}

	public void flushInfo(Class cls, String name) {
		
		// Closing first logs and clears the old watches before the new process starts its own.
		closeProcess();
		startProcess(cls, name);
	}

	public ProcessInfo getInfoFor(Thread thread) {
		// Returns null for a thread that has no open record.
		return activeProcesses.get(thread);
	}
	
}
