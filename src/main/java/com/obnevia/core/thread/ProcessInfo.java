/*
 * Holds a mutable record of one unit of work on a thread: a random UUID, start and end times,
 * name, thread, stopwatch and host. It also tracks the time of the last tick and a tick count.
 * registerTick stamps the current time, and getTimeSinceTick and getTimeSinceStart format elapsed
 * milliseconds through toHoursMinutesSeconds. The stalled and stallAlert flags are read and
 * written directly by the monitor's poll in the same package.
 */
package com.obnevia.core.thread;

import com.obnevia.core.bean.BeanUtils;
import com.obnevia.core.perf.StackAwareStopWatch;

import java.util.UUID;

public class ProcessInfo{

	
	//System info
	private UUID uuid = UUID.randomUUID();
	
	private long eventDate;
	private long endDate;
	private String name;
	private Thread thread;
	private StackAwareStopWatch stopWatch;
	private String host;
	private long lastTick;
	private int tickCount;
	
	/**
	 * The poll sets stalled once a stall has been logged, so each stall is reported once. When
	 * stallAlert is false, the poll skips the stall check for this record.
	 */
	boolean stalled = false;
	boolean stallAlert = true;
	
	public UUID getUUID(){
		return uuid;
	}
	
	public long eventDate(){
		return eventDate;
	}
	
	public UUID getUuid() {
		return uuid;
	}
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}
	public long getEventDate() {
		return eventDate;
	}
	public void setEventDate(long eventDate) {
		this.eventDate = eventDate;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Thread getThread() {
		return thread;
	}
	public void setThread(Thread thread) {
		this.thread = thread;
	}
	public StackAwareStopWatch getStopWatch() {
		return stopWatch;
	}
	public void setStopWatch(StackAwareStopWatch stopWatch) {
		this.stopWatch = stopWatch;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	
	/**
	 * Until registerTick or setLastTick runs, lastTick is 0, so this reports the time since the
	 * epoch.
	 */
	public String getTimeSinceTick(){
		return toHoursMinutesSeconds(System.currentTimeMillis() - lastTick);
	}
	
	public String getTimeSinceStart(){
		return toHoursMinutesSeconds(System.currentTimeMillis()-eventDate);
	}
	
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(BeanUtils.toStringViaGetters(this));
		if(thread!=null){
			// The thread state and stack are captured at the moment of the call, so the output
			// changes while the thread runs.
			sb.append("\nComplete Stack: "+thread.getState()+"\n");
			for(StackTraceElement ele:thread.getStackTrace()){
				sb.append("\t").append(ele.toString()).append("\n");
			}
		}
		return sb.toString();
	}
	public void registerTick() {
		setLastTick(System.currentTimeMillis());
		tickCount++;
	}
	public long getLastTick() {
		return lastTick;
	}
	public void setLastTick(long lastTick) {
		this.lastTick = lastTick;
	}
	
	
	String toHoursMinutesSeconds(long millis){

		// Example: 3723004 ms gives "1 hours 2 minutes 3.004 seconds".
		long hours = millis / (1000 * 60 * 60);
		long hoursMod = millis % (1000 * 60 * 60);
		long mins = hoursMod / (1000 * 60);
		long minsMod = hoursMod % (1000 * 60);
		long sec = minsMod / (1000);
		long secMod = minsMod % (1000);
		long msec = secMod;
	
		// %03d pads the milliseconds, so 4 ms prints as .004 instead of .4.
		return hours+" hours "+mins+" minutes "+sec+"."+String.format("%03d", msec)+" seconds";
		
	}


	public void disableStallWarning() {
		stallAlert  = false;
	}
}
