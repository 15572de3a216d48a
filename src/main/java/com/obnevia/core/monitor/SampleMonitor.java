/*
 * A Monitored whose monitor always returns null, so MonitorService adds nothing for it.
 */
package com.obnevia.core.monitor;

import javax.inject.Inject;

public class SampleMonitor implements Monitored {

    @Inject
    public SampleMonitor() {

    }

    @Override
    public Object monitor() {
        return null;
    }
}
