package com.obnevia.core.property;

import java.io.InputStream;

/**
 * Injects properties from the configured {@link java.util.Properties} file into all @{@link Value}
 * annotated fields of a given bean.
 * 
 */
public interface PropertyManager {
	/**
	 * Calls {@link PropertyListener#onPropertiesChanged()} on any registered property listeners
	 * whose fields changed while setting new properties.
	 */
	void loadProperties(InputStream in);

	boolean injectProperties(Object bean);
}
