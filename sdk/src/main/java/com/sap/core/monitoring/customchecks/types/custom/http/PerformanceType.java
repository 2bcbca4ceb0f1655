package com.sap.core.monitoring.customchecks.types.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.AbstractCheckType;
import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.builders.custom.http.PerformanceEntityBuilder;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;
import com.sap.core.monitoring.customchecks.types.validators.custom.http.PerformanceValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Check Type implementation for Performance health checks.
 *
 */
public class PerformanceType extends AbstractCheckType {
	
	/**
	 * This field hides the inherited parameters field. Builder and validator therefore work on
	 * this private copy, not on the superclass map.
	 */
	private final Map<String, ?> parameters;

	public PerformanceType(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
		// The copy is shallow, so entries added or removed by the caller afterwards have no effect
		// here. Null input is kept as null.
		this.parameters = parameters == null? null : new HashMap<String, Object>(parameters);
	}
	
	@Override
	public EntityBuilder getEntityBuilder() {
		return new PerformanceEntityBuilder(landscapeContext, parameters);
	}
	
	/**
	 * Returns the validator object that should be used for validating performance check registration
	 * @return the performance check type validator
	 */
	@Override
	public CheckTypeValidator getValidator() {
		return new PerformanceValidator(landscapeContext, parameters);
	}
}
