/*
 * Polled by MonitorService, which flattens array results and ignores null.
 */
package com.obnevia.core.monitor;

public interface Monitored {
    public Object monitor();
}
