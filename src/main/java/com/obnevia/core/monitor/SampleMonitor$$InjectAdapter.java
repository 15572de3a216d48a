/*
 * Supplies a new SampleMonitor on each get by calling its no-argument constructor. Nothing is
 * attached or injected, and the false flag matches SampleMonitor having no @Singleton annotation.
 */
package com.obnevia.core.monitor;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<SampleMonitor>} implementation which satisfies
 * JIT bindings to SampleMonitor.
 */
public final class SampleMonitor$$InjectAdapter extends Binding<SampleMonitor> implements Provider<SampleMonitor> {

  public SampleMonitor$$InjectAdapter() {
    super("com.obnevia.core.monitor.SampleMonitor", "members/com.obnevia.core.monitor.SampleMonitor", false, SampleMonitor.class);
  }
  @Override public SampleMonitor get() {
    SampleMonitor result = new SampleMonitor();
    return result;
  }
}
