package com.sap.core.monitoring.customchecks.types.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.AbstractCheckType;
import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.builders.custom.http.RelativeAvailabilityEntityBuilder;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;
import com.sap.core.monitoring.customchecks.types.validators.custom.http.RelativeAvailabilityValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Check Type implementation for RelativeAvailability health checks.
 *
 */
public class RelativeAvailabilityType extends AbstractCheckType {
	
	/**
	 * This field hides the inherited parameters field, so both the entity builder and the
	 * validator are given this copy rather than the superclass map.
	 */
	private final Map<String, ?> parameters;
	
	public RelativeAvailabilityType(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
		// The copy is shallow: the caller's later changes to its map are not visible, while the
		// values themselves are shared. Passing null leaves the field null.
		this.parameters = parameters == null? null : new HashMap<String, Object>(parameters);
	}

	/**
	 * Returns the entity builder for RelativeAvailability checks.
	 */
	@Override
	public EntityBuilder getEntityBuilder() {
		return new RelativeAvailabilityEntityBuilder(landscapeContext, parameters);
	}
	
	/**
	 * Returns the validator object that should be used for validating Relative Availability check registration
	 * @return the Relative Availability check type validator
	 */
	@Override
	public CheckTypeValidator getValidator() {
		return new RelativeAvailabilityValidator(landscapeContext, parameters);
	}
}
