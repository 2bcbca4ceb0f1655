/*
 * Ties the html5 availability check type to its builder and validator. Both are given the
 * landscape context and parameter map held by the base class.
 */
package com.sap.core.monitoring.customchecks.types.custom.http.html5;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.AbstractCheckType;
import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.builders.custom.http.html5.Html5AvailabilityBuilder;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;
import com.sap.core.monitoring.customchecks.types.validators.custom.http.html5.Html5AvailabilityValidator;

import java.util.Map;

/**
 * Check Type implementation for html5 availability checks.
 *
 */
public class Html5AvailabilityType extends AbstractCheckType {
	
	public Html5AvailabilityType(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}
	
	@Override
	public EntityBuilder getEntityBuilder() {
		// Each call creates a fresh builder, so threshold parsing and password removal happen only
		// when build is invoked on it.
		return new Html5AvailabilityBuilder(landscapeContext, parameters);
	}
	
	@Override
	public CheckTypeValidator getValidator() {
		// The validator receives the same map the builder does; this class makes no copy of its
		// own.
		return new Html5AvailabilityValidator(landscapeContext, parameters);
	}
}
