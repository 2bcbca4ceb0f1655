/*
 * Checks the parameter map given for an HTML5 availability check. The constructor passes the
 * landscape context and map to the base class. validate walks a fixed list of four required
 * parameters, throws IllegalArgumentException at the first missing key, and otherwise runs the
 * inherited format check on each parameter.
 */
package com.sap.core.monitoring.customchecks.types.validators.custom.http.html5;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.validators.AbstractCheckTypeValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Html5AvailabilityValidator extends AbstractCheckTypeValidator {

    /**
     * Parameters required by HTML5 check.
     */
    private static final List<CheckParameter> REQUIRED_PARAMETERS_HTML5_AVAILABILITY = new ArrayList<CheckParameter>();
    
    static {
        // The order of these adds is the order of checking, so it decides which missing key the
        // error message names first.
        REQUIRED_PARAMETERS_HTML5_AVAILABILITY.add(CheckParameter.CHECK_NAME);
        REQUIRED_PARAMETERS_HTML5_AVAILABILITY.add(CheckParameter.CUSTOM_HTTP_URL);
        REQUIRED_PARAMETERS_HTML5_AVAILABILITY.add(CheckParameter.WARNING_THRESHOLD);
        REQUIRED_PARAMETERS_HTML5_AVAILABILITY.add(CheckParameter.CRITICAL_THRESHOLD);
    }

    /**
     * Constructor 
     * @param landscapeContext
     * @param parameters
     */
    public Html5AvailabilityValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
        super(landscapeContext, parameters);
    }

    @Override
    public void validate() {
        for (CheckParameter param : REQUIRED_PARAMETERS_HTML5_AVAILABILITY) {
            // A key mapped to null still counts as present here.
            if (!parameters.containsKey(param.getKey())) {
                throw new IllegalArgumentException(String.format("Parameter [%s] is not provided", param.getKey()));
            }
            validateParameterFormat(param);
        }
    }

}
