/*
 * Builds a MountPresentEntity from the check parameters. build reads the check name, FSS partition
 * id and display name as strings. It hands them to the entity together with the landscape context
 * and the whole parameter map.
 */
package com.sap.core.monitoring.customchecks.types.builders.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.builders.AbstractEntityBuilder;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.fss.MountPresentEntity;

import java.util.Map;

/**
 * Builder class for creating FSS Mount Present Entity.
 *
 */
public class MountPresentEntityBuilder extends AbstractEntityBuilder {

	public MountPresentEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public Entity build() {
		String checkName = (String) parameters.get(CheckParameter.CHECK_NAME.getKey());
		String partitionId = (String) parameters.get(CheckParameter.FSS_PARTION_ID.getKey());
		String displayName = (String) parameters.get(CheckParameter.DISPLAY_NAME.getKey());
		
		// Nothing is parsed here, so a missing key just arrives as a null argument. Only a
		// non-String value under one of the three keys fails, with ClassCastException.
		return new MountPresentEntity(checkName, landscapeContext, partitionId, displayName, parameters);
	}

}
