/*
 * Dagger binding that builds the singleton LogEventQueue. attach looks up, by key string, the
 * bindings for the ImplementationRegistry constructor argument and the three injected fields.
 * getDependencies reports those bindings to the graph. get constructs the queue and then fills its
 * fields through injectMembers. attach must run before get or injectMembers, because the binding
 * fields are null until it does.
 */
package com.obnevia.core.logger;

import com.obnevia.core.DroneCoreModule;
import com.obnevia.core.registry.ImplementationRegistry;
import com.obnevia.core.thread.ProcessMonitor;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LogEventQueue$$InjectAdapter extends Binding<LogEventQueue> implements Provider<LogEventQueue>, MembersInjector<LogEventQueue> {
  private Binding<ImplementationRegistry> parameter_reg;
  private Binding<Lazy<ProcessMonitor>> field_procMon;
  private Binding<DroneCoreModule.CoreScheduler> field_scheduler;
  private Binding<LogRepository> field_logRepo;

  public LogEventQueue$$InjectAdapter() {
    // The first key serves provision and the second members-only injection; true marks the binding
    // as a singleton, matching @Singleton on LogEventQueue.
    super("com.obnevia.core.logger.LogEventQueue", "members/com.obnevia.core.logger.LogEventQueue", true, LogEventQueue.class);
  }

  @Override @SuppressWarnings("unchecked") public void attach(Linker linker) {
    parameter_reg = (Binding<ImplementationRegistry>) linker.requestBinding("com.obnevia.core.registry.ImplementationRegistry", LogEventQueue.class, getClass().getClassLoader());
    // The Lazy key defers building ProcessMonitor until the queue calls get on it.
    field_procMon = (Binding<Lazy<ProcessMonitor>>) linker.requestBinding("dagger.Lazy<com.obnevia.core.thread.ProcessMonitor>", LogEventQueue.class, getClass().getClassLoader());
    field_scheduler = (Binding<DroneCoreModule.CoreScheduler>) linker.requestBinding("com.obnevia.core.DroneCoreModule$CoreScheduler", LogEventQueue.class, getClass().getClassLoader());
    field_logRepo = (Binding<LogRepository>) linker.requestBinding("com.obnevia.core.logger.LogRepository", LogEventQueue.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The constructor argument is needed to create the object; the three fields are needed only
    // when members are injected.
    getBindings.add(parameter_reg);
    injectMembersBindings.add(field_procMon);
    injectMembersBindings.add(field_scheduler);
    injectMembersBindings.add(field_logRepo);
  }

  @Override public LogEventQueue get() {
    // By this point the constructor has registered the queue and set LogEventQueue.instance, but
    // procMon, scheduler and logRepo are not set until injectMembers runs.
    LogEventQueue result = new LogEventQueue(parameter_reg.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(LogEventQueue object) {
    object.procMon = field_procMon.get();
    object.scheduler = field_scheduler.get();
    object.logRepo = field_logRepo.get();
  }
}
