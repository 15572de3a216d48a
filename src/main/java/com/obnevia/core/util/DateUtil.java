/*
 * Splits a millisecond count into hours, minutes, seconds and milliseconds and appends only the
 * nonzero parts.
 */
package com.obnevia.core.util;

public final class DateUtil
{
	public static String msecToHumanReadable(long p_msecs)
	{
		StringBuffer sb = new StringBuffer();
		// Hours are not capped at 24; 3723004 gives "1 hours. 2 minutes. 3 seconds. 4 msecs. ",
		// and 0 or a negative count gives "".
		long hours = p_msecs / (1000 * 60 * 60);
		long minutes = p_msecs%(1000*60*60)/(1000*60);
		long seconds = p_msecs%(1000*60*60)%(1000*60)/1000;
		long millis = p_msecs%(1000*60*60)%(1000*60)%1000;
		
		if(hours > 0)
		{
			sb.append(hours);
			sb.append(" hours. ");
		}
		if(minutes > 0)
		{
			sb.append(minutes);
			sb.append(" minutes. ");
		}
		if(seconds > 0)
		{
			sb.append(seconds);
			sb.append(" seconds. ");
		}
		if(millis > 0)
		{
			sb.append(millis);
			sb.append(" msecs. ");
		}
		return sb.toString();
	}
}
