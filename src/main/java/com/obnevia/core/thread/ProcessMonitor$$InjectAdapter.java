/*
 * Provides the Dagger binding that builds a ProcessMonitor. attach requests three bindings:
 * ImplementationRegistry for the constructor, and Lazy<LogEventQueue> and CoreScheduler for
 * fields. getDependencies reports the constructor binding as a get dependency and the other two as
 * member injections. get constructs the monitor with the registry and then injects the fields.
 * attach must run before get or injectMembers, because the bindings are null until then.
 */
package com.obnevia.core.thread;

import com.obnevia.core.DroneCoreModule;
import com.obnevia.core.logger.LogEventQueue;
import com.obnevia.core.registry.ImplementationRegistry;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ProcessMonitor$$InjectAdapter extends Binding<ProcessMonitor> implements Provider<ProcessMonitor>, MembersInjector<ProcessMonitor> {
    private Binding<Lazy<LogEventQueue>> logQueueBinding;
    private Binding<DroneCoreModule.CoreScheduler> schedulerBinding;
    private Binding<ImplementationRegistry> regBinding;

    public ProcessMonitor$$InjectAdapter() {
        super("com.obnevia.core.thread.ProcessMonitor", "members/com.obnevia.core.thread.ProcessMonitor", true, ProcessMonitor.class);
    }

    @Override
    public void attach(Linker linker) {
    	regBinding = (Binding<ImplementationRegistry>) linker.requestBinding("com.obnevia.core.registry.ImplementationRegistry", ProcessMonitor.class, getClass().getClassLoader());
        logQueueBinding = (Binding<Lazy<LogEventQueue>>) linker.requestBinding("dagger.Lazy<com.obnevia.core.logger.LogEventQueue>", ProcessMonitor.class, getClass().getClassLoader());
        schedulerBinding = (Binding<DroneCoreModule.CoreScheduler>) linker.requestBinding("com.obnevia.core.DroneCoreModule$CoreScheduler", ProcessMonitor.class, getClass().getClassLoader());
        
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    	getBindings.add(regBinding);
        injectMembersBindings.add(logQueueBinding);
        injectMembersBindings.add(schedulerBinding);
    }

    @Override
    public ProcessMonitor get() {
        // The constructor registers the monitor with the registry before injectMembers runs, so
        // logQueue and scheduler are still null during that registration.
        ProcessMonitor result = new ProcessMonitor(regBinding.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ProcessMonitor object) {
        // The Lazy is stored as is, so the log queue is not obtained until ProcessMonitor first
        // calls get on it.
        object.logQueue = logQueueBinding.get();
        object.scheduler = schedulerBinding.get();
    }

}
