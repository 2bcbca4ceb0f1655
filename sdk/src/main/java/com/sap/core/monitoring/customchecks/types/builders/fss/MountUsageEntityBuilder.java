/*
 * Builds a MountUsageEntity. build reads the check name, FSS partition id and display name, and
 * parses the warning and critical thresholds as longs. It passes them with the landscape context
 * and the unchanged parameter map to the entity.
 */
package com.sap.core.monitoring.customchecks.types.builders.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.builders.AbstractEntityBuilder;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.fss.MountUsageEntity;

import java.util.Map;

/**
 * Builder class for creating FSS Mount Usage Entity.
 *
 */
public class MountUsageEntityBuilder extends AbstractEntityBuilder {

	public MountUsageEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public Entity build() {
		
		String checkName = (String) parameters.get(CheckParameter.CHECK_NAME.getKey());
		String partitionId = (String) parameters.get(CheckParameter.FSS_PARTION_ID.getKey());
		String displayName = (String) parameters.get(CheckParameter.DISPLAY_NAME.getKey());
		// Thresholds must be whole-number strings. "80" becomes 80, while "80.5", an empty string
		// or a missing key throws NumberFormatException, and a non-String value throws
		// ClassCastException.
		long warning = Long.parseLong((String) parameters.get(CheckParameter.WARNING_THRESHOLD.getKey()));
		long critical = Long.parseLong((String) parameters.get(CheckParameter.CRITICAL_THRESHOLD.getKey()));
		
		return new MountUsageEntity(checkName, landscapeContext, partitionId, displayName, warning
				, critical, parameters);
	}
}
