/*
 * Models an HTTP availability check on top of AbstractHttpEntity and adds no fields of its own.
 * The public constructors fix the check type to AVAILABILITY_CHECK.
 */
package com.sap.core.monitoring.customchecks.types.entities.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

import java.util.Map;

public class AvailabilityEntity extends AbstractHttpEntity {

	/**
	 * Lets a subclass pick the check type and pass its own url. RelativeAvailabilityEntity uses
	 * this constructor with a null url.
	 */
	protected AvailabilityEntity(String name, Checks checkType, LandscapeContext landscapeContext,
			Entity.Runtime runtime, Map<String, ?> initialParameters, String url, double warning, double critical,
			String username, char[] password) {
		super(name, checkType, landscapeContext, runtime, initialParameters, url, warning, critical, username,
				password);
	}

	public AvailabilityEntity(String name, LandscapeContext landscapeContext, Entity.Runtime runtime,
			Map<String, ?> initialParameters, String url, double warning, double critical, String username,
			char[] password) {
		super(name, Checks.AVAILABILITY_CHECK, landscapeContext, runtime, initialParameters, url, warning, critical,
				username, password);
	}

	public AvailabilityEntity(String name, LandscapeContext landscapeContext, Entity.Runtime runtime,
			Map<String, ?> initialParameters, String url, Double warning, Double critical) {
		// The Double thresholds are unboxed into the double constructor, so a null warning or
		// critical throws NullPointerException. Username and password are left null.
		this(name, landscapeContext, runtime, initialParameters, url, warning, critical, null, null);
	}

}
