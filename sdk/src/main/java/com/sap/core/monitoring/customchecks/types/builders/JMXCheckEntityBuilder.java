/*
 * Builds a JMX check entity by reading string parameters from the map under CheckParameter keys
 * and taking the appliance from the landscape context. The whole map is also passed to the entity.
 */
package com.sap.core.monitoring.customchecks.types.builders;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.JMXCheckEntity;

import java.util.Map;

public class JMXCheckEntityBuilder extends AbstractEntityBuilder {

	public JMXCheckEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public Entity build() {
		// Each lookup casts to String, so a non-string value under one of these keys throws
		// ClassCastException, and an absent key yields null.
		String checkName = (String) this.parameters.get(CheckParameter.CHECK_NAME.getKey());
		String objectName = (String) this.parameters.get(CheckParameter.JMX_OBJECT_NAME.getKey());
		String attribute = (String) this.parameters.get(CheckParameter.JMX_ATTRIBUTE.getKey());
		String application = this.landscapeContext.getAppliance();
		String key = (String) this.parameters.get(CheckParameter.JMX_KEY.getKey());
		String operation = (String) this.parameters.get(CheckParameter.JMX_OPERATION.getKey());
		String unit = (String) this.parameters.get(CheckParameter.JMX_UNIT.getKey());
		String warning = (String) this.parameters.get(CheckParameter.JMX_WARNING_THRESHOLD.getKey());
		String critical = (String) this.parameters.get(CheckParameter.JMX_CRITICAL_THRESHOLD.getKey());
		// String.valueOf turns a missing value into "null", which parseBoolean reads as false.
		// Only a case-insensitive "true", or Boolean.TRUE, turns overwrite on.
		boolean overwrite = Boolean.parseBoolean(String.valueOf(this.parameters.get(CheckParameter.OVERWRITE.getKey())));
		
		return new JMXCheckEntity(
				checkName,
				this.landscapeContext,
				objectName,
				attribute,
				application,
				key,
				operation,
				unit,
				warning,
				critical,
				overwrite,
				this.parameters);
	}
}
