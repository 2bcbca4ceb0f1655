/*
 * Checks AvailabilityEntityFactory in three cases. An absolute URL for a Java application gives a
 * plain AvailabilityEntity with thresholds parsed as numbers, fractions included. The XS method
 * gives a RelativeAvailabilityEntity that keeps the path and reports the XS runtime. A threshold
 * with a unit suffix is refused with an IllegalArgumentException that names the warning threshold.
 */
package com.sap.core.monitoring.customchecks.types.builders.custom.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AvailabilityEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.RelativeAvailabilityEntity;

import org.junit.Test;

public class AvailabilityEntityFactoryTest {

	private final LandscapeContext demo = new LandscapeContext("acc1", "demo");

	@Test
	public void urlSelectsTheCheckAndThresholdsAreParsed() {
		AvailabilityEntity absolute = AvailabilityEntityFactory.createJavaAvailabilityCheck(demo, "https://demo.example.com/ping", "4", "6.5");
		assertEquals(AvailabilityEntity.class, absolute.getClass());
		// "6.5" is parsed to the double 6.5, so thresholds may have a fraction.
		assertEquals(Double.valueOf(6.5), absolute.getCritical());
		AvailabilityEntity relative = AvailabilityEntityFactory.createXSAvailabilityCheck(demo, "/ping", "4", "6");
		assertEquals("/ping", ((RelativeAvailabilityEntity) relative).getUri());
		assertEquals(Entity.Runtime.RUNTIME_HANAXS, relative.getRuntime());
		try {
			// "4s" is the warning threshold, and the message must name it.
			AvailabilityEntityFactory.createJavaAvailabilityCheck(demo, "https://demo.example.com/ping", "4s", "6");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("warning"));
		}
	}
}
