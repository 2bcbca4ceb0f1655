/*
 * Variant of the availability validator that expects a URI parameter instead of a URL one, keeping
 * the same choice between old and new style.
 */
package com.sap.core.monitoring.customchecks.types.validators.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;

import java.util.ArrayList;
import java.util.Map;

public class RelativeAvailabilityValidator extends AvailabilityValidator {

    public RelativeAvailabilityValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
        super(landscapeContext, parameters);
        // The superclass constructor has already filled the lists with its URL-based parameters.
        // Fresh lists discard those before the URI-based ones are added.
        this.requiredParameters = new ArrayList<>();
        this.optionalParameters = new ArrayList<>();
        if (this.isOldAvailabilityCheck(parameters)) {
            this.generateNeededParametersForOldStyleCheck();
        } else {
            this.generateNeededParametersForNewStyleCheck();
        }
    }

    private void generateNeededParametersForOldStyleCheck(){
        this.requiredParameters.add(CheckParameter.METRIC_NAME);
        this.requiredParameters.add(CheckParameter.HTTP_URI);
        this.optionalParameters.add(CheckParameter.HTTP_WARNING_THRESHOLD);
        this.optionalParameters.add(CheckParameter.HTTP_CRITICAL_THRESHOLD);
    }

    /**
     * AVAILABILITY_URI is URL-decoded and path-normalized before its pattern check, so "/x/../y"
     * is matched as "/y".
     */
    private void generateNeededParametersForNewStyleCheck(){
        this.requiredParameters.add(CheckParameter.CHECK_NAME);
        this.requiredParameters.add(CheckParameter.AVAILABILITY_URI);
        this.optionalParameters.add(CheckParameter.AVAILABILITY_WARNING_THRESHOLD);
        this.optionalParameters.add(CheckParameter.AVAILABILITY_CRITICAL_THRESHOLD);
    }


}
