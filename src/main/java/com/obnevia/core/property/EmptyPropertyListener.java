/*
 * Singleton listener whose callback does nothing when properties change.
 */
package com.obnevia.core.property;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A no-op placeholder property listener.<br/>
 */
@Singleton
public class EmptyPropertyListener implements PropertyListener {
	@Inject
	public EmptyPropertyListener() {
	}

	public void onPropertiesChanged() {
	}
}
