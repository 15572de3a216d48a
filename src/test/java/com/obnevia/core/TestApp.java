package com.obnevia.core;

import com.obnevia.core.http.HttpClientTest;
import com.obnevia.core.logger.LogEvent;
import com.obnevia.core.logger.LogRepository;
import com.obnevia.core.monitor.MonitorServiceTest;
import com.obnevia.core.monitor.Monitored;
import com.obnevia.core.property.PropertyManagerTest;
import com.obnevia.core.registry.ImplementationRegistryTest;
import com.obnevia.core.thread.MonitoredThreadPoolExecutorTest;
import com.obnevia.core.thread.ProcessMonitorTest;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * The tests' app module: DroneCoreModule with a LogRepository that keeps every flushed event, and
 * extra monitors. One graph serves all tests, started once as the program starts it.
 */
@Module(includes = {DroneCoreModule.class, TestApp.Monitors.class}, overrides = true, library = true,
		injects = {DroneCoreModuleTest.class, ImplementationRegistryTest.class, PropertyManagerTest.class,
				ProcessMonitorTest.class, MonitoredThreadPoolExecutorTest.class,
				MonitorServiceTest.class, HttpClientTest.class})
public class TestApp {
	static final List<LogEvent> stored = new ArrayList<LogEvent>();
	/** When set, the next store throws, as an unreachable repository would. */
	public static volatile boolean failNextStore;
	private static ObjectGraph graph;

	@Provides LogRepository logRepo() {
		return new LogRepository() {
			public void storeLogs(Collection<LogEvent> toFlush) {
				if (failNextStore) {
					failNextStore = false;
					throw new IllegalStateException("repository unreachable");
				}
				synchronized (stored) {
					stored.addAll(toFlush);
				}
			}
		};
	}

	/** Set contributions may not come from an overriding module. */
	@Module(library = true, complete = false)
	static class Monitors {
		@Provides(type = Provides.Type.SET) Monitored bean() {
			return () -> "bean";
		}

		@Provides(type = Provides.Type.SET) Monitored array() {
			return () -> new Object[] {"a", "b"};
		}

		@Provides(type = Provides.Type.SET) Monitored failing() {
			return () -> {
				throw new IllegalStateException("broken monitor");
			};
		}
	}

	public static synchronized ObjectGraph graph() {
		if (graph == null) {
			graph = ObjectGraph.create(new TestApp());
			graph.get(DroneCoreApp.class).run();
		}
		return graph;
	}

	/** The flushed events of that type that match, so far. */
	public static <T extends LogEvent> List<T> stored(Class<T> type, Predicate<T> matches) {
		List<T> found = new ArrayList<T>();
		synchronized (stored) {
			for (LogEvent event : stored) {
				if (type.isInstance(event) && matches.test(type.cast(event))) {
					found.add(type.cast(event));
				}
			}
		}
		return found;
	}

	/** Waits up to five seconds, a few flushes, for a matching event; null if none came. */
	public static <T extends LogEvent> T await(Class<T> type, Predicate<T> matches) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			List<T> found = stored(type, matches);
			if (!found.isEmpty()) {
				return found.get(0);
			}
			Thread.sleep(100);
		}
		return null;
	}
}
