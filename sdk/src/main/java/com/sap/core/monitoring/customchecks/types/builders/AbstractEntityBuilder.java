/*
 * Stores the landscape context and parameter map that the concrete builders read in their build
 * methods.
 */
package com.sap.core.monitoring.customchecks.types.builders;

import com.sap.core.monitoring.commons.LandscapeContext;

import java.util.Map;

public abstract class AbstractEntityBuilder implements EntityBuilder {

	protected LandscapeContext landscapeContext;

	/**
	 * Each subclass casts the values it reads by key.
	 */
	protected Map<String, ?> parameters;

	public AbstractEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		this.landscapeContext = landscapeContext;
		this.parameters = parameters;
	}

}
