/*
 * Shared contract for queued log records: a unique id and an event time.
 */
package com.obnevia.core.logger;

import java.util.UUID;

public interface LogEvent
{
	public UUID getUUID();
	
	public long eventDate();
}
