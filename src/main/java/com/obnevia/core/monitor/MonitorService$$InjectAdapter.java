/*
 * Supplies MonitorService instances to the Dagger object graph. attach resolves a binding for the
 * lazy set of Monitored, getDependencies reports it as a members-injection dependency, and get
 * constructs a MonitorService and fills its field through injectMembers. attach must run first,
 * because the field binding stays null until then.
 */
package com.obnevia.core.monitor;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<MonitorService>} implementation which satisfies
 * JIT bindings to MonitorService.
 */
public final class MonitorService$$InjectAdapter extends Binding<MonitorService> implements Provider<MonitorService>, MembersInjector<MonitorService> {
  private Binding<Lazy<Set<Monitored>>> monitoredServices;

  public MonitorService$$InjectAdapter() {
    // The true flag matches the @Singleton annotation on MonitorService.
    super("com.obnevia.core.monitor.MonitorService", "members/com.obnevia.core.monitor.MonitorService", true, MonitorService.class);
  }
  @Override public void attach(Linker linker) {
    monitoredServices = (Binding<Lazy<Set<Monitored>>>)linker.requestBinding("dagger.Lazy<java.util.Set<com.obnevia.core.monitor.Monitored>>", MonitorService.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(monitoredServices);
  }
  @Override public MonitorService get() {
    MonitorService result = new MonitorService();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(MonitorService object) {
    object.monitoredServices = monitoredServices.get();
  }
}
