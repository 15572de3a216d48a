package com.obnevia.core.property;

/**
 * Interface for classes that want to be notified when properties have changed.
 */
public interface PropertyListener {
	void onPropertiesChanged();
}
