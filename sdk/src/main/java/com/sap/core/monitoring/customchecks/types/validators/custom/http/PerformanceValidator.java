/*
 * Checks the settings of an HTTP performance check: a fixed list names four required parameters,
 * and validate walks it in order, testing each key's presence in the inherited parameters map,
 * then handing it to the inherited validateParameterFormat.
 */
package com.sap.core.monitoring.customchecks.types.validators.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.validators.AbstractCheckTypeValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PerformanceValidator extends AbstractCheckTypeValidator {

    /**
     * Both thresholds are required here, and nothing is optional. Keys outside this list are
     * ignored.
     */
    private static final List<CheckParameter> REQUIRED_PARAMETERS_PERFORMANCE = new ArrayList<CheckParameter>();

    static {
        // Insertion order is check order, so when several parameters are at fault, the name is
        // reported before the URL or thresholds.
        REQUIRED_PARAMETERS_PERFORMANCE.add(CheckParameter.CHECK_NAME);
        REQUIRED_PARAMETERS_PERFORMANCE.add(CheckParameter.CUSTOM_HTTP_URL);
        REQUIRED_PARAMETERS_PERFORMANCE.add(CheckParameter.WARNING_THRESHOLD);
        REQUIRED_PARAMETERS_PERFORMANCE.add(CheckParameter.CRITICAL_THRESHOLD);
    }

    public PerformanceValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
        super(landscapeContext, parameters);
    }

    @Override
    public void validate() {
        // The first missing or malformed parameter throws IllegalArgumentException.
        // CUSTOM_HTTP_URL is matched without decoding.
        for (CheckParameter param : REQUIRED_PARAMETERS_PERFORMANCE) {
            // Presence is tested by key alone, so a key mapped to null passes this test.
            if (!this.parameters.containsKey(param.getKey())) {
                throw new IllegalArgumentException(
                        String.format("Parameter [%s] is not provided", param.getKey()));
            }
            // Reached only for a present key; a malformed earlier parameter ends the loop before
            // later keys are checked.
            this.validateParameterFormat(param);
        }
    }

}
