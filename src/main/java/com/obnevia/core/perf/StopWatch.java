/*
 * Accumulates wall-clock milliseconds, invocation counts and processed units for one named
 * activity, and formats them as text. recurseDepth counts open starts: only the outermost start
 * records startTime, and only the stop closing it adds the interval, so reentrant pairs are not
 * timed twice. getTotalTimeMillis includes the open interval while running, and the per-unit and
 * per-invocation figures derive from it.
 */
package com.obnevia.core.perf;

import com.obnevia.core.util.DateUtil;

import java.math.BigDecimal;

public class StopWatch {

    String id = "";

    long numberProcessed = 0;
    long lastNumberProcessed = 0;
    long lastRunningTime = 0;
    long startTime = 0;
    long invocationCount = 0;
    long recurseDepth = 0;
    long runningTime = 0;
    long maxRecurseDepth = 0;
    boolean running = false;
    /**
     * Set to the clock by a start made while invocationCount is 0, as after creation or a reset.
     */
    private long firstInvocation = 0;
    /**
     * Holds the startTime of the first start. resetWatch leaves it, so it keeps the earliest start
     * across resets.
     */
    long firstTime = 0;

    public StopWatch(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public synchronized void start() {

        if (invocationCount == 0) {
            setFirstInvocation(System.currentTimeMillis());
        }

        invocationCount++;

        if (recurseDepth == 0) {
            startTime = System.currentTimeMillis();
        }

        if (firstTime == 0) {
            firstTime = startTime;
        }

        recurseDepth++;
        maxRecurseDepth = Math.max(maxRecurseDepth, recurseDepth);
        running = true;
    }

    public synchronized void stop() {
        // Example: a start at 1000, an inner start at 1200, and an inner stop at 1300 that only
        // lowers the depth; the outer stop at 1500 then adds 500 ms.
        if (recurseDepth == 1) {
            long time = (System.currentTimeMillis() - startTime);
            lastRunningTime = time;
            runningTime += time;
        }

        recurseDepth--;
        // Running until the stop that closes the outermost start.
        running = recurseDepth > 0;
    }

    public int getRecurseDepth() {
        return (int) recurseDepth;
    }

    /**
     * Long division truncates, so 1000 ms over 3 units gives 333; returns -1 when no units were
     * recorded.
     */
    public int getMsPerUnitProcessed() {
        if (numberProcessed != 0) {
            return Math.round(getTotalTimeMillis() / numberProcessed);
        } else {
            return -1;
        }
    }

    public synchronized long getTotalTimeMillis() {
        if (running) {
            // While running, the accumulated time plus the open interval.
            return runningTime + System.currentTimeMillis() - startTime;
        } else {
            return runningTime;
        }

    }

    @Override
    public String toString() {
        try {
            String stats = stats(getTotalTimeMillis(), getNumberProcessed());

            return id + " Total: " + DateUtil.msecToHumanReadable(getTotalTimeMillis()) + " processing " + getNumberProcessed() + " units. that's " + stats;
        } catch (Exception e) {
            return "error";
        }
    }

    public String getLastInvocationStats() {
        try {

            String stats = stats(getLastRunningTime(), getLastNumberProcessed());

            return id + " Last Invocation: " + DateUtil.msecToHumanReadable(getLastRunningTime()) + " processing " + getLastNumberProcessed() + " units. that's " + stats;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Both values get scale 2 and the quotient keeps that scale, rounded down, so 1000 ms over 3
     * units gives "333.33 ms per unit". Zero units makes divide throw, and "ArithmeticException"
     * is returned instead.
     */
    private String stats(long time, long units) {
        try {
            BigDecimal timeDB = new BigDecimal(time);
            timeDB = timeDB.setScale(2, BigDecimal.ROUND_DOWN);

            BigDecimal unitsDB = new BigDecimal(units);
            unitsDB = unitsDB.setScale(2, BigDecimal.ROUND_DOWN);

            return timeDB.divide(unitsDB, BigDecimal.ROUND_DOWN) + " ms per unit ";
        } catch (Exception e) {
            return e.getClass().getSimpleName();
        }
    }

    public Long getLastRunningTime() {
        return lastRunningTime;
    }

    /**
     * Zero is reported as 1, so last-invocation stats show the whole time instead of dividing by
     * zero.
     */
    private Long getLastNumberProcessed() {
        return lastNumberProcessed != 0 ? lastNumberProcessed : 1;
    }

    public String getTotalInvocationStats() {
        return toString();
    }

    public void addToNumberProcessed(int number) {
        numberProcessed += number;
        // lastNumberProcessed holds only the latest amount added, not a sum per invocation.
        lastNumberProcessed = number;
    }

    public void addToNumberProcessed(Long number) {
        numberProcessed += number;
        lastNumberProcessed = (long) number;
    }

    public long getNumberProcessed() {
        return numberProcessed;
    }

    public void resetWatch() {
        // Clears everything except id and firstTime.
        this.numberProcessed = 0;
        this.lastNumberProcessed = 0;
        this.lastRunningTime = 0;
        this.startTime = 0;
        this.invocationCount = 0;
        this.recurseDepth = 0;
        this.runningTime = 0;
        this.maxRecurseDepth = 0;
        this.running = false;
        this.firstInvocation = 0;
    }

    public long getInvocationCount() {
        return invocationCount;
    }

    public void setInvocationCount(long invocationCount) {
        this.invocationCount = invocationCount;
    }

    public long getMaxRecurseDepth() {
        return maxRecurseDepth;
    }

    public void setMaxRecurseDepth(long maxRecurseDepth) {
        this.maxRecurseDepth = maxRecurseDepth;
    }

    /**
     * Truncates the same way as getMsPerUnitProcessed; returns -1 before any start or after a
     * reset.
     */
    public int getMsPerInvocation() {
        if (invocationCount != 0) {
            return Math.round(getTotalTimeMillis() / invocationCount);
        } else {
            return -1;
        }
    }

    public long getFirstInvocation() {
        return firstInvocation;
    }

    public void setFirstInvocation(long firstInvocation) {
        this.firstInvocation = firstInvocation;
    }

    /**
     * Adds to the accumulated time without touching depth or startTime.
     */
    public synchronized void addToTotalTimeMillis(long totalTimeMillis) {
        this.runningTime += totalTimeMillis;
    }

    public synchronized void addToInvocationCount(long invocationCount) {
        this.invocationCount += invocationCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFirstTime() {
        return firstTime;
    }
}
