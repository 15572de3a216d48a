/*
 * Dagger binding that supplies EmptyPropertyListener as a singleton. The listener has no
 * dependencies, so get just calls the no-argument constructor and injects no members.
 */
package com.obnevia.core.property;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class EmptyPropertyListener$$InjectAdapter extends Binding<EmptyPropertyListener> implements Provider<EmptyPropertyListener> 
{
  public EmptyPropertyListener$$InjectAdapter() {
    super("com.obnevia.core.property.EmptyPropertyListener", "members/com.obnevia.core.property.EmptyPropertyListener", /* singleton */ true, EmptyPropertyListener.class);
  }

  public EmptyPropertyListener get() {
    EmptyPropertyListener result = new EmptyPropertyListener();
    return result;
  }
  
}
