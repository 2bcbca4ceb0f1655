/*
 * Validates an HTTP availability check in one of two parameter layouts, chosen in the constructor
 * by whether the map holds the metric-name key. validate then walks the chosen required and
 * optional lists. It throws IllegalArgumentException on the first missing required key or on any
 * value that fails its pattern.
 */
package com.sap.core.monitoring.customchecks.types.validators.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.validators.AbstractCheckTypeValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AvailabilityValidator extends AbstractCheckTypeValidator {

    /**
     * Per instance, and protected so that a subclass can replace the lists after this constructor
     * has filled them.
     */
    protected List<CheckParameter> requiredParameters = new ArrayList<>();
    protected List<CheckParameter> optionalParameters = new ArrayList<>();

    public AvailabilityValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
        super(landscapeContext, parameters);
        // Old style needs METRIC_NAME and HTTP_URL, with the HTTP thresholds optional. Otherwise
        // CHECK_NAME and CUSTOM_HTTP_URL are required, with the availability thresholds optional.
        if (this.isOldAvailabilityCheck(parameters)) {
            this.generateNeededParametersForOldStyleCheck();
        } else {
            this.generateNeededParametersForNewStyleCheck();
        }
    }

    @Override
    public void validate() {
        for (CheckParameter param : this.requiredParameters) {
            if (!this.parameters.containsKey(param.getKey())) {
                throw new IllegalArgumentException(
                        String.format("Parameter [%s] is not provided", param.getKey()));
            }
            this.validateParameterFormat(param);
        }

        for (CheckParameter param : this.optionalParameters) {
            if (!this.parameters.containsKey(param.getKey()))
                continue;
            this.validateParameterFormat(param);
        }
    }

    /**
     * Runs from constructors, before any subclass fields are set. Only the presence of the key
     * decides; its value is never read.
     */
    protected boolean isOldAvailabilityCheck(Map<String, ?> parameters) {
        return parameters.containsKey(CheckParameter.METRIC_NAME.getKey());
    }

    private void generateNeededParametersForOldStyleCheck(){
        this.requiredParameters.add(CheckParameter.METRIC_NAME);
        this.requiredParameters.add(CheckParameter.HTTP_URL);
        this.optionalParameters.add(CheckParameter.HTTP_WARNING_THRESHOLD);
        this.optionalParameters.add(CheckParameter.HTTP_CRITICAL_THRESHOLD);
    }

    private void generateNeededParametersForNewStyleCheck(){
        this.requiredParameters.add(CheckParameter.CHECK_NAME);
        this.requiredParameters.add(CheckParameter.CUSTOM_HTTP_URL);
        this.optionalParameters.add(CheckParameter.AVAILABILITY_WARNING_THRESHOLD);
        this.optionalParameters.add(CheckParameter.AVAILABILITY_CRITICAL_THRESHOLD);
    }
}
