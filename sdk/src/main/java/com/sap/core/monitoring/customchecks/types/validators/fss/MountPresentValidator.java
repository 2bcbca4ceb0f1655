/*
 * Validates the parameters of a mount present check. validate confirms that each of three required
 * keys exists in the map and passes each one to the inherited format check. It stops with an
 * IllegalArgumentException at the first missing key.
 */
package com.sap.core.monitoring.customchecks.types.validators.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.validators.AbstractCheckTypeValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MountPresentValidator extends AbstractCheckTypeValidator {

    /**
     * Parameters required by mount present check.
     */
    private static final List<CheckParameter> REQUIRED_PARAMETERS_MOUNT_PRESENT = new ArrayList<CheckParameter>();
    
    static {
        // The list has no thresholds, so a map without them still passes here.
        REQUIRED_PARAMETERS_MOUNT_PRESENT.add(CheckParameter.CHECK_NAME);
        REQUIRED_PARAMETERS_MOUNT_PRESENT.add(CheckParameter.FSS_PARTION_ID);
        REQUIRED_PARAMETERS_MOUNT_PRESENT.add(CheckParameter.DISPLAY_NAME);
    }

    /**
     * Constructor 
     * @param landscapeContext
     * @param parameters
     */
    public MountPresentValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
        super(landscapeContext, parameters);
    }

    @Override
    public void validate() {
        // If both CHECK_NAME and FSS_PARTION_ID are absent, the loop throws on CHECK_NAME first
        // and never reaches the others.
        for (CheckParameter param : REQUIRED_PARAMETERS_MOUNT_PRESENT) {
            if (!parameters.containsKey(param.getKey())) {
                throw new IllegalArgumentException(String.format("Parameter [%s] is not provided", param.getKey()));
            }
            validateParameterFormat(param);
        }
    }

}
