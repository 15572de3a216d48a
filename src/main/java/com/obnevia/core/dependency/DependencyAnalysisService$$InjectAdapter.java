package com.obnevia.core.dependency;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * An injector for DependencyAnalysisService. Note that this
 * is left as a public class in case other code needs to
 * call it. When possible, it's better to disallow direct
 * access to this class because linkers can develop strange
 * optimizations when a class is only referred to using
 * a string literal obtained from {@code getClass().getName()}.
 *
 * This class is public for use by generated code. It should only be
 * used by other injector classes.
 */
public final class DependencyAnalysisService$$InjectAdapter extends Binding<DependencyAnalysisService> implements Provider<DependencyAnalysisService> {
  public DependencyAnalysisService$$InjectAdapter() {
    // The true flag mirrors the @Singleton on DependencyAnalysisService, so one instance is
    // shared; the second key carries the "members/" prefix for members injection.
    super("com.obnevia.core.dependency.DependencyAnalysisService", "members/com.obnevia.core.dependency.DependencyAnalysisService", true, DependencyAnalysisService.class);
  }

  /**
   * Return the requested object.
   */
  @Override public DependencyAnalysisService get() {
    // Nothing is injected into this class, so no bindings have to be attached before get().
    DependencyAnalysisService result = new DependencyAnalysisService();
    return result;
  }
}
