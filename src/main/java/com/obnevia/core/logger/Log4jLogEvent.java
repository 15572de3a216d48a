package com.obnevia.core.logger;

import java.io.Serializable;
import java.util.UUID;

/**
 * Serializable record of one log4j line, filled by LogEventQueue.toEvent and logEvent.
 */
public class Log4jLogEvent implements LogEvent, Serializable
{
	/**
	 * Each instance gets a fresh random id.
	 */
	public UUID uuid = UUID.randomUUID();
	public UUID procUUID;
	public long eventDate;
	public String category;
	public String className;
	public String methodName;
	public int lineNumber;
	public String level;
	public String message;
	public String stackTrace;

	@Override
	public UUID getUUID()
	{
		return uuid;
	}

	@Override
	public long eventDate()
	{
		return eventDate;
	}
}
