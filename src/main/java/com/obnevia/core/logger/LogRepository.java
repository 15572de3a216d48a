/*
 * Sink that persists each batch drained by LogEventQueue's flush task.
 */
package com.obnevia.core.logger;

import java.util.Collection;

public interface LogRepository
{
	void storeLogs(Collection<LogEvent> toFlush);
}
