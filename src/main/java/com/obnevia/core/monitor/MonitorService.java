/*
 * Gathers the results of every injected Monitored into one flat list. pollMonitoredServices calls
 * monitor on each service and adds a non-array result as one entry. It adds each element of an
 * array result, drops null and skips any service whose monitor throws an Exception.
 */
package com.obnevia.core.monitor;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MonitorService {

    /**
     * Lazy defers building the set until the first poll.
     */
    @Inject
    Lazy<Set<Monitored>> monitoredServices;

    @Inject
    public MonitorService() {
    }

    public List<Object> pollMonitoredServices() {
        List<Object> results = new ArrayList<Object>();

        for (Monitored service : monitoredServices.get()) {
            try {
                Object bean = service.monitor();
                if (bean != null && !bean.getClass().isArray()) {
                    results.add(bean);
                } else {
                    Object[] array = (Object[]) bean;
                    if (array != null) {
                        for (Object o : array) {
                            results.add(o);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return results;
    }
}
