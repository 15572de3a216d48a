/*
 * Dagger module that wires the core application's dependency graph and also serves as its entry
 * point. main builds an ObjectGraph from one instance of this module, asks it for DroneCoreApp and
 * runs it. Providers bind interfaces to injected implementations, and several of them hand out
 * listener lists drawn from one shared implementation registry. The module also supplies a
 * fixed-size worker pool and a scheduler as singletons.
 */
package com.obnevia.core;

import com.obnevia.core.dagger.ObjectGraphHolder;
import com.obnevia.core.http.HttpClientAltImpl;
import com.obnevia.core.http.HttpClientI;
import com.obnevia.core.lifecycle.LifeCycleListener;
import com.obnevia.core.logger.LogRepository;
import com.obnevia.core.monitor.Monitored;
import com.obnevia.core.monitor.SampleMonitor;
import com.obnevia.core.property.PropertyListener;
import com.obnevia.core.property.PropertyManager;
import com.obnevia.core.property.PropertyManagerImpl;
import com.obnevia.core.registry.ImplementationList;
import com.obnevia.core.registry.ImplementationRegistry;
import com.obnevia.core.registry.ImplementationRegistryImpl;
import com.obnevia.core.shell.ShellUtility;
import com.obnevia.core.thread.MonitoredThreadPoolExecutor;
import com.rits.cloning.Cloner;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * @Module for the DroneCore Project.
 */
@Module( library = true,
		injects = {DroneCoreApp.class, ObjectGraphHolder.class})

public class DroneCoreModule {

	// Any Throwable from building the graph or from run() is only printed, and "All Done!" is
	// printed in finally either way, so the process never exits abnormally through main.
	public static void main(String[] args) {
		try {
			ObjectGraph objectGraph = ObjectGraph.create(new DroneCoreModule());
			DroneCoreApp coreApp = objectGraph.get(DroneCoreApp.class);
			coreApp.run();
		} catch(Throwable t) {
			t.printStackTrace();
		} finally {
			System.out.println("All Done!");
		}
	}

	// Resolved against the process's current directory, so the result depends on where the JVM was
	// launched.
	@Provides @Singleton @Named("workingDir")
	File workingDir() { return new File("."); }

	// A single instance per module: registry() returns it, and lifecycleListeners() reads it
	// directly rather than through injection, so both see the same registry.
	ImplementationRegistry registry = new ImplementationRegistryImpl();

	@Provides @Singleton HttpClientI httpClient(HttpClientAltImpl impl) { return impl; }

	//Top level injectables.
	@Provides @Singleton ImplementationRegistry registry() { return registry; }

	@Provides @Singleton ImplementationList<LifeCycleListener> lifecycleListeners() { return registry.getList(LifeCycleListener.class); }

	@Provides @Singleton ImplementationList<ShellUtility> shellUtils(ImplementationRegistry reg) { return reg.getSet(ShellUtility.class); }

	// SET type adds SampleMonitor as one element of the injectable Set of Monitored rather than
	// binding Monitored itself.
	@Provides(type = Provides.Type.SET) @Singleton Monitored monitor(SampleMonitor impl) { return impl; }

	@Provides @Singleton ImplementationList<PropertyListener> listeners(ImplementationRegistry reg) { return reg.getList(PropertyListener.class); }

	// Not marked singleton, so this method runs on every injection of LogRepository.
	@Provides LogRepository logRepo() {
		return null;
	}

	@SuppressWarnings({"unused"})
	@Singleton public static class CoreThreadPool
			extends MonitoredThreadPoolExecutor
	{
		@Inject
		public CoreThreadPool() { super(5, 10, 0L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), "CoreThread"); }
	}

	@Singleton public static class CoreScheduler extends ScheduledThreadPoolExecutor {

		@Inject
		public CoreScheduler() {
			// Fixes the core pool size at 10 threads.
			super(10);
		}

		@Override
		public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
			// Null commands fail here with IllegalArgumentException, before the base class can
			// throw its own NullPointerException; the same check guards both periodic variants
			// below.
			if(command == null) {
				throw new IllegalArgumentException();
			}
			return super.schedule(command, delay, unit);
		}

		@Override
		public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
			if(command == null) {
				throw new IllegalArgumentException();
			}
			return super.scheduleAtFixedRate(command, initialDelay, period, unit);
		}

		@Override
		public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
			if(command == null) {
				throw new IllegalArgumentException();
			}

			return super.scheduleWithFixedDelay(command, initialDelay, delay, unit);
		}
	}




	// Named so that consumers asking for the core pool receive the singleton CoreThreadPool.
	@Provides @Singleton @Named("coreThreadPool") ExecutorService coreThreadPool(DroneCoreModule.CoreThreadPool pool) { return pool; }

	@Provides @Singleton ScheduledThreadPoolExecutor coreScheduler(CoreScheduler pool) { return pool; }



	@Provides @Singleton PropertyManager propertyManager(PropertyManagerImpl impl) { return impl; }

	@Provides @Singleton Cloner cloner() { return new Cloner(); }

}
