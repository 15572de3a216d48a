/*
 * Collects process, log4j and performance events in an in-memory deque and writes them in batches
 * to a LogRepository. VillainousAppender passes log4j events in through the static instance, which
 * the constructor sets; process and stop-watch events arrive by direct calls. onStartup schedules
 * flushTask on the core scheduler. Each run drains the deque and stores the batch, and puts it
 * back at the head if storing throws a RuntimeException. Log and performance events carry the UUID
 * of the current ProcessMonitor process.
 */
package com.obnevia.core.logger;

import com.obnevia.core.DroneCoreModule;
import com.obnevia.core.lifecycle.LifeCycleListener;
import com.obnevia.core.perf.StackAwareStopWatch;
import com.obnevia.core.registry.ImplementationRegistry;
import com.obnevia.core.thread.ProcessInfo;
import com.obnevia.core.thread.ProcessMonitor;

import dagger.Lazy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

@Singleton
public class LogEventQueue implements LifeCycleListener
{
	public static LogEventQueue instance;
	
	/**
	 * No capacity is given, so the bound is Integer.MAX_VALUE and putLast blocks only at that
	 * size.
	 */
	LinkedBlockingDeque<LogEvent> queue = new LinkedBlockingDeque<LogEvent>(); 
	
	@Inject Lazy<ProcessMonitor> procMon;
	
	@Inject DroneCoreModule.CoreScheduler scheduler;
	
	@Inject LogRepository logRepo;

	private String hostName;
	
	@Inject
	LogEventQueue(ImplementationRegistry reg)
	{
		// Setting instance here is what lets VillainousAppender forward events to this queue.
		reg.register(this);
		instance = this;
	}
	
	Logger logger = Logger.getLogger(getClass());

	
	public void logProcessStart(ProcessInfo processInfo)
	{
		try
		{
			ProcessEvent event = new ProcessEvent();
			event.setUuid(processInfo.getUuid());
			event.setEventDate(processInfo.getEventDate());
			event.setHost(getHostName());
			event.setName(processInfo.getName());
			event.setThread(processInfo.getThread().getName());
			event.setEndDate(processInfo.getEndDate());
			// This overwrites the date copied from processInfo above, so the queued event carries
			// the time it was enqueued.
			event.setEventDate(System.currentTimeMillis());
			queue.putLast(event);
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void logProcessEnd(ProcessEvent processInfo)
	{
		/*
		 * Simply updating the process event in memory- don't need to add it twice.
		 */
		processInfo.setEndDate(System.currentTimeMillis());
	}
	
	public void logEvent(LoggingEvent event)
	{
		Log4jLogEvent le = toEvent(event);
		// get forces the lazy ProcessMonitor to be built before its static getProcessInfo is read;
		// the returned instance itself is not used.
		procMon.get();
		le.procUUID = ProcessMonitor.getProcessInfo().getUUID();
		try
		{
			queue.putLast(le);
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	private Log4jLogEvent toEvent(LoggingEvent logEvent)
	{
		Log4jLogEvent event = new Log4jLogEvent();
		// Keeps only the text after the last dot, e.g. "a.b.Foo" becomes "Foo"; with no dot,
		// lastIndexOf gives -1 and the whole name is kept.
		event.category = lastDotGroupingOnly(logEvent.getLoggerName());
		event.className = logEvent.getLocationInformation().getClassName();
		event.eventDate = System.currentTimeMillis();
		event.level = logEvent.getLevel().toString();
		String line = logEvent.getLocationInformation().getLineNumber();
		// log4j gives "?" for a class without line numbers; lineNumber then stays 0.
		if (!LocationInfo.NA.equals(line))
			event.lineNumber = Integer.decode(line);
		if (logEvent.getMessage() != null)
			event.message  =logEvent.getMessage().toString();
		event.methodName = logEvent.getLocationInformation().getMethodName();
		event.stackTrace = stackTrace(logEvent);
		return event;
	}

	/**
	 * Caches the first non-blank value it finds: the local IP address as text, then HOSTNAME,
	 * COMPUTERNAME or USER from the environment, and otherwise "Unknown-" plus a random double
	 * below 1000, e.g. "Unknown-437.2…".
	 */
	public String getHostName()
	{
		if (hostName == null)
		{
			try
			{
				hostName = InetAddress.getLocalHost().getHostAddress();
			}
			catch(Exception ex)
			{
			}
			if ((hostName == null) || (hostName.trim().equals("")))
			{
				String[] names = {"HOSTNAME", "COMPUTERNAME", "USER"}; 
				try
				{
					hostName = findEnvironmentVariable(names);
				}
				catch(Exception ex)
				{
				}
				if (hostName == null)
					hostName = "Unknown-"+1000*Math.random();
			}
		}
		return hostName;
	}
	
	private String findEnvironmentVariable(String[] names)
	{
		String value = null;
		for(String name:names)
		{
			// The loop variable is reused to hold the variable's value; value stays null, so null
			// is returned when every name is unset or blank.
			name = System.getenv(name);
			if ((name != null) && (!(name.trim().equals(""))))
				return name;
		}
		return value;
	}

	private String lastDotGroupingOnly(String string)
	{
		int i = string.lastIndexOf('.');
		return string.substring(i+1, string.length());
	}

	/**
	 * Writes log4j's string rendering one row per line. When that rendering is missing or has
	 * fewer than two rows and a Throwable is present, it also appends the Throwable's own
	 * printStackTrace output after the rows.
	 */
	private String stackTrace(LoggingEvent logEvent)
	{
		StringBuffer sb = new StringBuffer();
		
		if (logEvent.getThrowableStrRep() != null)
		{
			for(String row:logEvent.getThrowableStrRep())
				sb.append(row).append("\n");
		}
		
		if (((logEvent.getThrowableStrRep() == null) 
				|| (logEvent.getThrowableStrRep().length < 2))
			&& (logEvent.getThrowableInformation() != null) 
			&& (logEvent.getThrowableInformation().getThrowable() != null))
		{
			try
			{
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				PrintStream s = new PrintStream(byteArrayOutputStream); 
				logEvent.getThrowableInformation().getThrowable().printStackTrace(s);
				// Decoding as US-ASCII replaces any non-ASCII characters in the trace.
				sb.append(byteArrayOutputStream.toString("US-ASCII"));
			}
			catch(Exception e)
			{
				sb.append("Failed to obtain stacktrace info: "+e.getMessage());
			}
		}
		return sb.toString();
	}

	public void logWatch(StackAwareStopWatch watch)
	{
		PerformanceEvent event = fromWatch(watch);
		try
		{
			queue.putLast(event);
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	private PerformanceEvent fromWatch(StackAwareStopWatch watch)
	{
		PerformanceEvent event = new PerformanceEvent();
		event.eventDate = watch.getFirstTime();
		event.endDate = System.currentTimeMillis();
		event.processName = watch.getProcessName();
		event.stack = watch.getStackString();
		procMon.get();
		event.procUUID = ProcessMonitor.getProcessInfo().getUUID();
		// These narrowing casts keep only the low 32 bits of each long.
		event.unitsProcessed = (int) watch.getNumberProcessed();
		event.invocationCount = (int) watch.getInvocationCount();
		event.runningTime = (int) watch.getTotalTimeMillis();
		return event;
	}

	Runnable flushTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (!queue.isEmpty())
			{
				// The size is only an initial capacity; drainTo moves the events present now, and
				// events added later wait for the next run.
				List<LogEvent> toFlush = new ArrayList<LogEvent>(queue.size());
				queue.drainTo(toFlush);
				// On failure the batch is re-offered last to first, so batch a,b,c ahead of a
				// newer d gives a,b,c,d again.
				try
				{
					// With no repository set, the drained batch is dropped.
					if (logRepo != null)
						logRepo.storeLogs(toFlush);
				}
				catch(RuntimeException e)
				{
					// The batch goes back to the head of the queue for the next run; an escaping
					// exception would cancel the schedule.
					for (int i = toFlush.size() - 1; i >= 0; i--)
						queue.offerFirst(toFlush.get(i));
				}
			}
		}
	};
	
	@Override
	public void onStartup()
	{
		// Runs flushTask at once and then with one second between runs.
		scheduler.scheduleWithFixedDelay(flushTask, 0,1, TimeUnit.SECONDS);
	}
}
