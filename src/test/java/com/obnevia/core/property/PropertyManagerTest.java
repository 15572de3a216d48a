/*
 * Loads properties text into PropertyManager and checks what a registered PropertyListener
 * receives. Its @Value fields must be set, and it must be told only when a value changes. A value
 * that will not parse as a number must fail with DroneCoreException.
 */
package com.obnevia.core.property;

import static org.junit.Assert.*;

import com.obnevia.core.DroneCoreException;
import com.obnevia.core.TestApp;
import com.obnevia.core.registry.ImplementationRegistry;

import java.io.ByteArrayInputStream;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;

public class PropertyManagerTest {
	@Inject PropertyManager propertyManager;
	@Inject ImplementationRegistry registry;

	static class Settings implements PropertyListener {
		@Value("drone.name") String name;
		@Value("drone.count") int count;
		@Value("drone.limit") Integer limit;
		String untouched = "kept";
		int changes;

		public void onPropertiesChanged() {
			changes++;
		}
	}

	@Before
	public void inject() {
		TestApp.graph().inject(this);
	}

	/**
	 * getBytes uses the default charset, which is enough because the texts are plain ASCII.
	 */
	void load(String properties) {
		propertyManager.loadProperties(new ByteArrayInputStream(properties.getBytes()));
	}

	@Test
	public void loadSetsValueFieldsOfListenersAndTellsOnlyOnChange() {
		Settings settings = new Settings();
		registry.register(settings);
		// 0x10 is read as hex, so count becomes 16.
		load("drone.name=alpha\ndrone.count=0x10\ndrone.limit=7\n");
		assertEquals("alpha", settings.name);
		assertEquals(16, settings.count);
		assertEquals(Integer.valueOf(7), settings.limit);
		assertEquals("kept", settings.untouched);
		assertEquals(1, settings.changes);
		// The same values again and no drone.limit key: nothing changed, so changes stays 1.
		load("drone.name=alpha\ndrone.count=16\n");
		assertEquals(1, settings.changes);
		// Only the name differs, which is enough for one more call.
		load("drone.name=beta\n");
		assertEquals(2, settings.changes);
	}

	@Test
	public void malformedNumberFails() {
		Settings settings = new Settings();
		registry.register(settings);
		try {
			// "many" cannot be converted for the int field, so loading must throw.
			load("drone.count=many\n");
			fail();
		} catch (DroneCoreException expected) {
		}
	}
}
