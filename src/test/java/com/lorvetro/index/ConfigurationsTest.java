/*
 * Checks that a system property overrides config.properties and that a blank or absent key gives
 * the caller's default.
 */
package com.lorvetro.index;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigurationsTest {

	@Test
	public void systemPropertyOverridesFileAndMissingOrBlankGivesDefault() {
		// Expects the config.properties on the test class path to map index.dir to index.
		assertEquals("index", Configurations.getFileDirPathProperty("index.dir", ""));
		System.setProperty("index.dir", "/tmp/other");
		System.setProperty("writer.merge.factor", " ");
		try {
			assertEquals("/tmp/other", Configurations.getFileDirPathProperty("index.dir", ""));
			assertEquals(10, Configurations.getIntProperty("writer.merge.factor", 10));
			assertEquals(true, Configurations.getBooleanProperty("no.such.key", true));
		} finally {
			System.clearProperty("index.dir");
			System.clearProperty("writer.merge.factor");
		}
	}
}
