/*
 * Dagger binding that builds the singleton ImplementationRegistryImpl and fills its propertyMan
 * field. attach must run before get or injectMembers, since it looks up the PropertyManager
 * binding that injectMembers reads. getDependencies lists that binding as a member-injection
 * dependency so the linker resolves it.
 */
package com.obnevia.core.registry;

import com.obnevia.core.property.PropertyManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ImplementationRegistryImpl$$InjectAdapter extends Binding<ImplementationRegistryImpl> implements Provider<ImplementationRegistryImpl>, MembersInjector<ImplementationRegistryImpl> 
{
  private Binding<PropertyManager> propertyMan;
  
  public ImplementationRegistryImpl$$InjectAdapter() {
    super("com.obnevia.core.registry.ImplementationRegistryImpl", "members/com.obnevia.core.registry.ImplementationRegistryImpl", /* singleton */ true, ImplementationRegistryImpl.class);
  }
  
  @Override
  public void attach(Linker linker) {
    propertyMan = (Binding<PropertyManager>)linker.requestBinding("com.obnevia.core.property.PropertyManager", ImplementationRegistryImpl.class, getClass().getClassLoader());
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(propertyMan);
  }

  public ImplementationRegistryImpl get() {
    ImplementationRegistryImpl result = new ImplementationRegistryImpl();
    injectMembers(result);
    return result;
  }
  
  public void injectMembers(ImplementationRegistryImpl object) {
    // Assigns the field on every call, so it also works on instances built outside get.
    object.propertyMan = propertyMan.get();
  }
}
