package com.sap.core.monitoring.customchecks.types.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.AbstractCheckType;
import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.builders.custom.http.StatusEntityBuilder;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;
import com.sap.core.monitoring.customchecks.types.validators.custom.http.StatusValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Check Type implementation for Status health checks.
 *
 */
public class StatusType extends AbstractCheckType {
	
	/**
	 * This field hides the inherited parameters field; builder, validator and getDefinition all
	 * read this copy.
	 */
	private final Map<String, ?> parameters;
	
	public StatusType(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
		// The copy is shallow and a null map stays null, so getDefinition can return null.
		this.parameters = parameters == null? null : new HashMap<String, Object>(parameters);
	}

	/**
	 * Returns the entity builder for status checks.
	 */
	@Override
	public EntityBuilder getEntityBuilder() {
		return new StatusEntityBuilder(landscapeContext, parameters);
	}
	
	/**
	 * Returns the validator object that should be used for validating status check registration
	 * @return the status check type validator
	 */
	@Override
	public CheckTypeValidator getValidator() {
		return new StatusValidator(landscapeContext, parameters);
	}
	
	/**
	 * Each call returns a fresh copy so callers cannot alter the stored definition. It returns
	 * null when the type was built with null.
	 */
	public Map<String, ?> getDefinition() {
		return parameters == null ? null : new HashMap<String, Object>(parameters);
	}
}
