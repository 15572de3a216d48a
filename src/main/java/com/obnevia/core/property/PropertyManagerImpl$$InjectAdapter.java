/*
 * Dagger binding that builds the singleton PropertyManagerImpl and fills its listeners field.
 * attach must run before get or injectMembers, because it looks up the
 * ImplementationList<PropertyListener> binding that injectMembers reads. getDependencies reports
 * that binding as a member-injection dependency so the linker resolves it too.
 */
package com.obnevia.core.property;

import com.obnevia.core.registry.ImplementationList;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PropertyManagerImpl$$InjectAdapter extends Binding<PropertyManagerImpl> implements Provider<PropertyManagerImpl>, MembersInjector<PropertyManagerImpl> 
{
  private Binding<ImplementationList<PropertyListener>> listeners;
  
  public PropertyManagerImpl$$InjectAdapter() {
    super("com.obnevia.core.property.PropertyManagerImpl", "members/com.obnevia.core.property.PropertyManagerImpl", /* singleton */ true, PropertyManagerImpl.class);
  }
  
  @Override
  public void attach(Linker linker) {
    // The key string must name the generic type exactly, or the linker resolves a different
    // binding.
    listeners = (Binding<ImplementationList<PropertyListener>>)linker.requestBinding("com.obnevia.core.registry.ImplementationList<com.obnevia.core.property.PropertyListener>", PropertyManagerImpl.class, getClass().getClassLoader());
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(listeners);
  }

  public PropertyManagerImpl get() {
    PropertyManagerImpl result = new PropertyManagerImpl();
    injectMembers(result);
    return result;
  }
  
  public void injectMembers(PropertyManagerImpl object) {
    // Assigns the field on every call, so it also works on instances built outside get.
    object.listeners = listeners.get();
  }
}
