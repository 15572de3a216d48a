/*
 * log4j appender that needs no layout and forwards each event to LogEventQueue.instance, dropping
 * events that arrive before that queue is built.
 */
package com.obnevia.core.logger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class VillainousAppender extends AppenderSkeleton
{
	public void close()
	{
		// Do nothing.
	}

	public boolean requiresLayout()
	{
		return false;
	}

	@Override
	protected void append(LoggingEvent event)
	{
		logEvent(event);
	}

	private void logEvent(LoggingEvent event)
	{
		if (LogEventQueue.instance != null)
			LogEventQueue.instance.logEvent(event);
	}
}
