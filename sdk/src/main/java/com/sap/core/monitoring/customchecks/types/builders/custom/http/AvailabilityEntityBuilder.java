/*
 * Builds an HTTP availability entity from the parameter map in one of two parameter layouts. The
 * older layout is keyed by a metric name and uses HTTP_* keys. The newer one is keyed by check
 * name and uses CUSTOM_HTTP_URL and AVAILABILITY_* keys. The relative subclass reuses the shared
 * helpers for runtime and thresholds.
 */
package com.sap.core.monitoring.customchecks.types.builders.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.builders.AbstractEntityBuilder;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AvailabilityEntity;

import java.util.Map;

public class AvailabilityEntityBuilder extends AbstractEntityBuilder {

	/**
	 * getThreshold uses these when a threshold key is absent: 50 for warning and 60 for critical.
	 */
	protected static final Double DEFAULT_WARNING_THRESHOLD = 50D;

	protected static final Double DEFAULT_CRITICAL_THRESHOLD = 60D;

	public AvailabilityEntityBuilder(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public Entity build() {
		// Only the presence of the metric-name key picks the old layout, even if check-name keys
		// are also set.
		if(isOldAvailabilityCheck(this.parameters)) {
			return buildOldAvailabilityEntity(getRuntime());
		} else {
			return buildNewAvailabilityEntity(getRuntime());
		}
	}

	protected Entity.Runtime getRuntime() {
		String technologyKey = CheckParameter.TECHNOLOGY_NAME.getKey();
		// The technology name wins over the runtime key when both are present. If neither is
		// present, valueOfKey receives null.
		if(this.parameters.containsKey(technologyKey)) {
			return Entity.Runtime.valueOfKey((String) this.parameters.get(technologyKey));
		} else {
			return Entity.Runtime.valueOfKey((String) this.parameters.get(CheckParameter.RUNTIME.getKey()));
		}
	}

	protected Double getThreshold(String key, Double defaultValue) {
		// Only an absent key falls back to the default. A present key holding null makes
		// parseDouble throw NullPointerException, and a non-numeric string makes it throw
		// NumberFormatException. For example, "75" gives 75.0 and a missing key gives the default.
		if(!this.parameters.containsKey(key)) {
			return defaultValue;
		} else {
			return Double.parseDouble((String) this.parameters.get(key));
		}
	}

	protected boolean isOldAvailabilityCheck(Map<String, ?> parameters) {
		return parameters.containsKey(CheckParameter.METRIC_NAME.getKey()) ? true : false;
	}

	private Entity buildOldAvailabilityEntity(Entity.Runtime runtime) {
		String checkName = (String) this.parameters.get(CheckParameter.METRIC_NAME.getKey());
		String url = (String) this.parameters.get(CheckParameter.HTTP_URL.getKey());
		Double warningThreshold = getThreshold(CheckParameter.HTTP_WARNING_THRESHOLD.getKey(),
				DEFAULT_WARNING_THRESHOLD);
		Double criticalThreshold = getThreshold(CheckParameter.HTTP_CRITICAL_THRESHOLD.getKey(),
				DEFAULT_CRITICAL_THRESHOLD);

		return new AvailabilityEntity(checkName, this.landscapeContext, runtime, this.parameters,
				url, warningThreshold, criticalThreshold);
	}

	/**
	 * Same steps as the old layout, but the name, URL and threshold keys differ.
	 */
	private Entity buildNewAvailabilityEntity(Entity.Runtime runtime) {
		String checkName = (String) this.parameters.get(CheckParameter.CHECK_NAME.getKey());
		String url = (String) this.parameters.get(CheckParameter.CUSTOM_HTTP_URL.getKey());
		Double warningThreshold = getThreshold(CheckParameter.AVAILABILITY_WARNING_THRESHOLD.getKey(),
				DEFAULT_WARNING_THRESHOLD);
		Double criticalThreshold = getThreshold(CheckParameter.AVAILABILITY_CRITICAL_THRESHOLD.getKey(),
				DEFAULT_CRITICAL_THRESHOLD);

		return new AvailabilityEntity(checkName, this.landscapeContext, runtime, this.parameters,
				url, warningThreshold, criticalThreshold);
	}
}
