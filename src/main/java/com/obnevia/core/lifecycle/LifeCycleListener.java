/*
 * Contract for components that do their startup work in onStartup.
 */
package com.obnevia.core.lifecycle;

public interface LifeCycleListener
{
	public abstract void onStartup();
}
