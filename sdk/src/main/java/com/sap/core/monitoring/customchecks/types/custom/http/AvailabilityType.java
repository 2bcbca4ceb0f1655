package com.sap.core.monitoring.customchecks.types.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.AbstractCheckType;
import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.builders.custom.http.AvailabilityEntityBuilder;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;
import com.sap.core.monitoring.customchecks.types.validators.custom.http.AvailabilityValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Check Type implementation for Availability health checks.
 *
 */
public class AvailabilityType extends AbstractCheckType {
	
	/**
	 * This field hides the inherited parameters field, so the builder and validator below receive
	 * this copy rather than the map handed to the superclass.
	 */
	private final Map<String, ?> parameters;
	
	public AvailabilityType(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
		// This is a shallow copy: later changes to the caller's map are not seen, but mutable
		// values stay shared. A null map stays null rather than becoming empty.
		this.parameters = parameters == null? null : new HashMap<String, Object>(parameters);
	}

	/**
	 * Returns the entity builder for availability checks.
	 */
	@Override
	public EntityBuilder getEntityBuilder() {
		return new AvailabilityEntityBuilder(landscapeContext, parameters);
	}
	
	/**
	 * Returns the validator object that should be used for validating availability check registration
	 * @return the availability check type validator
	 */
	@Override
	public CheckTypeValidator getValidator() {
		return new AvailabilityValidator(landscapeContext, parameters);
	}
}
