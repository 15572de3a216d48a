package com.obnevia.core.dagger;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * An injector for ObjectGraphHolder. Note that this
 * is left as a public class in case other code needs to
 * call it. When possible, it's better to disallow direct
 * access to this class because linkers can develop strange
 * optimizations when a class is only referred to using
 * a string literal obtained from {@code getClass().getName()}.
 *
 * This class is public for use by generated code. It should only be
 * used by other injector classes.
 */
public final class ObjectGraphHolder$$InjectAdapter extends Binding<ObjectGraphHolder> implements Provider<ObjectGraphHolder> {
  public ObjectGraphHolder$$InjectAdapter() {
    // The true flag mirrors the @Singleton on ObjectGraphHolder, so the graph hands out one shared
    // instance; the "members/" key names its members-injection binding.
    super("com.obnevia.core.dagger.ObjectGraphHolder", "members/com.obnevia.core.dagger.ObjectGraphHolder", true, ObjectGraphHolder.class);
  }

  /**
   * Return the requested object.
   */
  @Override public ObjectGraphHolder get() {
    // The constructor takes nothing and no fields are injected, so no other bindings need linking
    // first.
    ObjectGraphHolder result = new ObjectGraphHolder();
    return result;
  }
}
