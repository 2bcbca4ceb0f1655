/*
 * Builds a relative-URI availability entity. It reuses the parent's layout test, runtime lookup
 * and threshold defaults, but reads URI keys instead of URL keys.
 */
package com.sap.core.monitoring.customchecks.types.builders.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.RelativeAvailabilityEntity;

import java.util.Map;

public class RelativeAvailabilityEntityBuilder extends AvailabilityEntityBuilder {

	public RelativeAvailabilityEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}
	
	/**
	 * This override is needed because the parent's build helpers are private. Without it, the
	 * parent's build would call its own helpers and create an AvailabilityEntity instead.
	 */
	@Override
	public Entity build() {
		if(isOldAvailabilityCheck(this.parameters)) {
			return buildOldAvailabilityEntity(getRuntime());
		} else {
			return buildNewAvailabilityEntity(getRuntime());
		}
	}
	
	/**
	 * In the old layout, the name comes from the metric-name key and the path from HTTP_URI. The
	 * thresholds come from the HTTP_* keys, with defaults 50 and 60.
	 */
	private Entity buildOldAvailabilityEntity(Entity.Runtime runtime) {
		String checkName = (String) this.parameters.get(CheckParameter.METRIC_NAME.getKey());
		String uri = (String) this.parameters.get(CheckParameter.HTTP_URI.getKey());
		Double warningThreshold = getThreshold(CheckParameter.HTTP_WARNING_THRESHOLD.getKey(),
				DEFAULT_WARNING_THRESHOLD);
		Double criticalThreshold = getThreshold(CheckParameter.HTTP_CRITICAL_THRESHOLD.getKey(),
				DEFAULT_CRITICAL_THRESHOLD);
		
		return new RelativeAvailabilityEntity(checkName, this.landscapeContext, runtime,
				this.parameters, uri, warningThreshold, criticalThreshold);
	}
	
	private Entity buildNewAvailabilityEntity(Entity.Runtime runtime) {
		String checkName = (String) this.parameters.get(CheckParameter.CHECK_NAME.getKey());
		// In the new layout, the path comes from the same AVAILABILITY_URI key that
		// AvailabilityEntityFactory fills for non-absolute URLs.
		String uri = (String) this.parameters.get(CheckParameter.AVAILABILITY_URI.getKey());
		Double warningThreshold = getThreshold(CheckParameter.AVAILABILITY_WARNING_THRESHOLD.getKey(),
				DEFAULT_WARNING_THRESHOLD);
		Double criticalThreshold = getThreshold(CheckParameter.AVAILABILITY_CRITICAL_THRESHOLD.getKey(),
				DEFAULT_CRITICAL_THRESHOLD);

		// The whole parameter map is passed on, so the entity also sees keys not read here.
		return new RelativeAvailabilityEntity(checkName, this.landscapeContext, runtime,
				this.parameters, uri, warningThreshold, criticalThreshold);
	}
}
