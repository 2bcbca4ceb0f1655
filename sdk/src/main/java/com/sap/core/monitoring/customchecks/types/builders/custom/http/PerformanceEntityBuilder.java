/*
 * Builds an HTTP performance entity from the check name, URL, unit and runtime in the parameter
 * map, and parses the warning and critical thresholds to doubles.
 */
package com.sap.core.monitoring.customchecks.types.builders.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.builders.AbstractEntityBuilder;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.PerformanceEntity;

import java.util.Map;

public class PerformanceEntityBuilder extends AbstractEntityBuilder {

	public PerformanceEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public Entity build() {
		String checkName = (String) this.parameters.get(CheckParameter.CHECK_NAME.getKey());
		String url = (String) this.parameters.get(CheckParameter.CUSTOM_HTTP_URL.getKey());
		// Unlike the availability builders, there is no default here. A missing threshold key
		// makes parseDouble throw NullPointerException, and a non-numeric string throws
		// NumberFormatException. For example, "2.5" parses to 2.5.
		Double warningThreshold = Double.parseDouble((String) this.parameters.get(CheckParameter.WARNING_THRESHOLD.getKey()));
		Double criticalThreshold = Double.parseDouble((String) this.parameters.get(CheckParameter.CRITICAL_THRESHOLD.getKey()));
		String unit = (String) this.parameters.get(CheckParameter.CUSTOM_HTTP_UNIT.getKey());
		// The runtime comes only from the runtime key; the technology-name key is not checked
		// here.
		Entity.Runtime runtime = Entity.Runtime.valueOfKey((String) this.parameters.get(CheckParameter.RUNTIME.getKey()));
		
		return new PerformanceEntity(checkName, this.landscapeContext, runtime,
				this.parameters, url, warningThreshold, criticalThreshold, unit);
	}
}
