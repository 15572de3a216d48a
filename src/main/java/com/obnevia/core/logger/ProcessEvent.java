package com.obnevia.core.logger;

import java.io.Serializable;
import java.util.UUID;

/**
 * Serializable record of one process of ProcessMonitor, filled by LogEventQueue.logProcessStart.
 */
public class ProcessEvent implements LogEvent, Serializable
{
	UUID uuid;
	long eventDate;
	long endDate;
	String host;
	String name;
	String thread;

	public void setUuid(UUID uuid)
	{
		this.uuid = uuid;
	}

	public void setEventDate(long eventDate)
	{
		this.eventDate = eventDate;
	}

	public void setEndDate(long endDate)
	{
		this.endDate = endDate;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getThread()
	{
		return thread;
	}

	public void setThread(String thread)
	{
		this.thread = thread;
	}

	/**
	 * The uuid of the process, so its log lines and watches can be matched to it.
	 */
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
