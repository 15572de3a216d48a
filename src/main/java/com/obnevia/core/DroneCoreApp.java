package com.obnevia.core;

import com.obnevia.core.lifecycle.LifeCycleListener;
import com.obnevia.core.logger.DroneLogConfigurator;
import com.obnevia.core.logger.LogEventQueue;
import com.obnevia.core.registry.ImplementationList;
import com.obnevia.core.thread.ProcessMonitor;

import javax.inject.Inject;

/**
 * Root of the object graph. Injecting it builds ProcessMonitor and LogEventQueue, which register
 * themselves as LifeCycleListeners, before logging is configured.
 */
public class DroneCoreApp {
	@Inject ProcessMonitor processMonitor;

	@Inject LogEventQueue logEventQueue;

	@Inject ImplementationList<LifeCycleListener> lifeCycleListeners;

	@Inject
	public DroneCoreApp() {
	}

	public void run() {
		DroneLogConfigurator.configure();
		for (LifeCycleListener listener : lifeCycleListeners) {
			listener.onStartup();
		}
	}
}
