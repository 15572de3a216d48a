/*
 * Keeps the most recently loaded Properties and copies matching values into fields marked with
 * Value, both on any bean passed in and on every injected listener. loadProperties replaces the
 * property set, then reinjects each listener and calls onPropertiesChanged only on those whose
 * field values actually changed. injectProperties reads the stored set, so loadProperties must
 * have run first. Both public methods lock this instance, and the nested call from loadProperties
 * reuses that lock.
 */
package com.obnevia.core.property;

import com.obnevia.core.DroneCoreException;
import com.obnevia.core.registry.ImplementationList;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injects properties from the configured {@link Properties} file into all @{@link Value} annotated
 * fields of a given bean.
 * 
 */
@Singleton
public class PropertyManagerImpl implements PropertyManager {
	/**
	 * Null until the first successful load; injecting before then ends in DroneCoreException as
	 * soon as an annotated field is reached.
	 */
	Properties properties;

	@Inject
	ImplementationList<PropertyListener> listeners;

	@Inject
	public PropertyManagerImpl() {
	}

	public synchronized boolean injectProperties(Object bean) {
		try {
			boolean changedField = false;
			List<Field> fields = getAllAnnotatedFields(bean.getClass());
			for (Field f : fields) {
				Value anno = f.getAnnotation(Value.class);
				if (anno != null) {
					String propertyName = anno.value();
					String propertyValue = properties.getProperty(propertyName);
					if (propertyValue != null) {
						// Any field type that can hold a String, such as String, CharSequence or
						// Object, gets the raw text; types other than these and Integer or int are
						// skipped.
						if (f.getType().isAssignableFrom(String.class)) {
							if (setField(bean, propertyValue, f)) {
								changedField = true;
							}
						} else if (Integer.class.isAssignableFrom(f.getType()) || f.getType() == Integer.TYPE) {
							// decode accepts hex and octal prefixes: "0x10" gives 16 and "010"
							// gives 8, while unparseable text ends in DroneCoreException.
							Integer value = Integer.decode(propertyValue);
							if (setField(bean, value, f)) {
								changedField = true;
							}
						}
					}
				}
			}
			return changedField;
		} catch (Exception e) {
			throw new DroneCoreException("Failed to inject proeprties into bean: " + bean, e);
		}
	}

	private boolean setField(Object bean, Object value, Field f) {
		try {
			Object oldValue = f.get(bean);
			f.set(bean, value);
			// Rewriting 5 over 5 counts as no change, so that listener is not notified.
			return !this.equals(value, oldValue);
		} catch (Exception e) {
			throw new DroneCoreException("Failed to set field." + f,e);
		}
	}

	private boolean equals(Object value, Object oldValue) {
		return oldValue == value || (oldValue != null && oldValue.equals(value));
	}

	private List<Field> getAllAnnotatedFields(Class<? extends Object> cls) {
		List<Field> fields = new ArrayList<Field>();
		while (cls != null) {
			for (Field f : cls.getDeclaredFields()) {
				Value anno = f.getAnnotation(Value.class);
				if (anno != null) {
					fields.add(f);
					f.setAccessible(true);
				}
			}
			cls = cls.getSuperclass();
		}
		return fields;
	}

	public synchronized void loadProperties(InputStream in) {
		Properties props = new Properties();
		try {
			props.load(in);
		} catch (IOException e) {
			throw new DroneCoreException("Failed to load properties from input stream",e);
		}
		properties = props;
		for (PropertyListener listener : listeners) {
			if (this.injectProperties(listener)) {
				listener.onPropertiesChanged();
			}
		}
	}
}
