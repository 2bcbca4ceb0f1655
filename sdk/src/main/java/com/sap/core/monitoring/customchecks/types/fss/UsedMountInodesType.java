/*
 * Connects the used-mount-inodes check to its builder and validator. Each call creates a new one
 * from the landscape context and parameters held by the base class, so both work from the same
 * inputs.
 */
package com.sap.core.monitoring.customchecks.types.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.AbstractCheckType;
import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.builders.fss.UsedMountInodesEntityBuilder;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;
import com.sap.core.monitoring.customchecks.types.validators.fss.UsedMountInodesValidator;

import java.util.Map;

public class UsedMountInodesType extends AbstractCheckType {

	public UsedMountInodesType(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public EntityBuilder getEntityBuilder() {
		// Creates a new builder on each call; this class caches nothing.
		return new UsedMountInodesEntityBuilder(landscapeContext, parameters);
	}

	@Override
	public CheckTypeValidator getValidator() {
		return new UsedMountInodesValidator(landscapeContext, parameters);
	}
}
