/*
 * Validates the parameter map of a mount usage check. validate goes through five required
 * parameters in list order. It throws an IllegalArgumentException naming the first absent key, and
 * otherwise applies the inherited format check to each one.
 */
package com.sap.core.monitoring.customchecks.types.validators.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.validators.AbstractCheckTypeValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MountUsageValidator extends AbstractCheckTypeValidator {

    /**
     * Parameters required by mount usage check.
     */
    private static final List<CheckParameter> REQUIRED_PARAMETERS_MOUNT_USAGE = new ArrayList<CheckParameter>();
    
    static {
        // Both WARNING_THRESHOLD and CRITICAL_THRESHOLD are required here, but this class does not
        // check how their values relate to each other.
        REQUIRED_PARAMETERS_MOUNT_USAGE.add(CheckParameter.CHECK_NAME);
        REQUIRED_PARAMETERS_MOUNT_USAGE.add(CheckParameter.FSS_PARTION_ID);
        REQUIRED_PARAMETERS_MOUNT_USAGE.add(CheckParameter.WARNING_THRESHOLD);
        REQUIRED_PARAMETERS_MOUNT_USAGE.add(CheckParameter.CRITICAL_THRESHOLD);
        REQUIRED_PARAMETERS_MOUNT_USAGE.add(CheckParameter.DISPLAY_NAME);
    }

    /**
     * Constructor 
     * @param landscapeContext
     * @param parameters
     */
    public MountUsageValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
        super(landscapeContext, parameters);
    }

    @Override
    public void validate() {
        for (CheckParameter param : REQUIRED_PARAMETERS_MOUNT_USAGE) {
            if (!parameters.containsKey(param.getKey())) {
                throw new IllegalArgumentException(String.format("Parameter [%s] is not provided", param.getKey()));
            }
            // Format is checked right after presence for each entry, so the format of CHECK_NAME
            // is checked before the presence of DISPLAY_NAME is even looked at.
            validateParameterFormat(param);
        }
    }

}
