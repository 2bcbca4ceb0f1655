/*
 * Builds a UsedMountInodesEntity. build reads the check name, FSS partition id and display name,
 * and parses the warning and critical inode thresholds as longs. It hands everything, with the
 * landscape context and the unchanged parameter map, to the entity.
 */
package com.sap.core.monitoring.customchecks.types.builders.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.builders.AbstractEntityBuilder;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.fss.UsedMountInodesEntity;

import java.util.Map;

/**
 * Builder class for creating FSS Used Mount Inodes Entity.
 *
 */
public class UsedMountInodesEntityBuilder extends AbstractEntityBuilder {

	public UsedMountInodesEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public Entity build() {
		String checkName = (String) parameters.get(CheckParameter.CHECK_NAME.getKey());
		String partitionId = (String) parameters.get(CheckParameter.FSS_PARTION_ID.getKey());
		String displayName = (String) parameters.get(CheckParameter.DISPLAY_NAME.getKey());
		// Long.parseLong accepts only whole numbers within long range. "5000" gives 5000, but
		// "5e3" or a value above 9223372036854775807 throws NumberFormatException.
		long warning = Long.parseLong((String) parameters.get(CheckParameter.WARNING_THRESHOLD.getKey()));
		long critical = Long.parseLong((String) parameters.get(CheckParameter.CRITICAL_THRESHOLD.getKey()));
		
		return new UsedMountInodesEntity(checkName, landscapeContext, partitionId, displayName, warning, critical, parameters);
	}

}
