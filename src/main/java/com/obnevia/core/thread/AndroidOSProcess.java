/*
 * Finds the static methods setThreadPriority, myTid and getThreadPriority on a class given to
 * setAndroidProcess, and caches them in static fields. The other static methods call those cached
 * methods with a null receiver. setAndroidProcess must run first. Before then, setThreadPriority
 * only logs, and myTid and getThreadPriority fail inside their try blocks and return 0. Reflection
 * failures are logged rather than passed to callers.
 */
package com.obnevia.core.thread;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class AndroidOSProcess {
	
	static Class procClass;
	
	static Logger logger = Logger.getLogger(AndroidOSProcess.class);

	private static Method setPriorityMethod;
	private static Method myTidMethod;
	private static Method getThreadPriorityMethod;

	/**
	 * Priority constants for callers of setThreadPriority, ranging from -19 for urgent audio to 19
	 * for lowest.
	 */
	public static final int THREAD_PRIORITY_AUDIO = -16;
	public static final int THREAD_PRIORITY_BACKGROUND = 10;
	public static final int THREAD_PRIORITY_DEFAULT = 0;
	public static final int THREAD_PRIORITY_DISPLAY = -4;
	public static final int THREAD_PRIORITY_FOREGROUND = -2;
	public static final int THREAD_PRIORITY_LESS_FAVORABLE = 1;
	public static final int THREAD_PRIORITY_LOWEST = 19;
	public static final int THREAD_PRIORITY_MORE_FAVORABLE = -1;
	public static final int THREAD_PRIORITY_URGENT_AUDIO = -19;
	public static final int THREAD_PRIORITY_URGENT_DISPLAY = -8;

	public static void setAndroidProcess(Class proc){
		procClass = proc;
		logger.info("Setting proc "+procClass);
		
		try {

			Method[] methods = proc.getMethods();
			
			// When several methods share a name, the last one in getMethods order is kept. Only
			// setThreadPriority is narrowed to its one-parameter overload.
			for(Method m:methods){
				if(m.getName().equals("setThreadPriority")){
					if(m.getParameterTypes().length==1){
						setPriorityMethod = m;
					}
				}
				if(m.getName().equals("myTid")){
					myTidMethod = m;
				}
				if(m.getName().equals("getThreadPriority")){
					getThreadPriorityMethod = m;
				}
			}
			
		} catch (Exception e) {
			logger.error("failed to reflect android.os.Process ", e);
		}
	}
	
	public static void setThreadPriority(int priority){
		try {
			
			logger.info("ThreadPriorityRequested "+priority+" setPriorityMethod:"+setPriorityMethod);
			if(setPriorityMethod!=null){
				// The null receiver means the reflected method is called as a static method.
				setPriorityMethod.invoke(null, priority);
			}
		} catch (Exception e) {
			logger.error("Failed to setThreadPriority");
		}
	}
	
	public static int myTid(){
		try {
			// If setAndroidProcess never ran, myTidMethod is null and the resulting exception is
			// caught, so the caller gets 0.
			return (Integer)myTidMethod.invoke(null, new Object[]{});
		} catch (Exception e) {
			logger.error("Failed to call myTid",e);
			return 0;
		}
		
	}

	public static int getThreadPriority(int id){
		try {
			// As with myTid, a missing method or a failed call returns 0 and is logged.
			return (Integer)getThreadPriorityMethod.invoke(null, id);
		} catch (Exception e) {
			logger.error("Failed to call getThreadPriority",e);
			return 0;
		}
		
	}

	
}
