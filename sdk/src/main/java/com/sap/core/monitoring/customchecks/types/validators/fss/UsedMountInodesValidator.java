/*
 * Validates the parameter map of a used mount inodes check. Five required parameters are checked
 * in list order. Each must be present as a key, or an IllegalArgumentException naming it is
 * thrown. Each present parameter then goes through the inherited format check.
 */
package com.sap.core.monitoring.customchecks.types.validators.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.validators.AbstractCheckTypeValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsedMountInodesValidator extends AbstractCheckTypeValidator {

    /**
     * Parameters required by used mount inodes check.
     */
    private static final List<CheckParameter> REQUIRED_PARAMETERS_USED_MOUNT_INODES = new ArrayList<CheckParameter>();
    
    static {
        // List order fixes the reporting order: with CHECK_NAME present and every other key
        // missing, the error names the key of FSS_PARTION_ID.
        REQUIRED_PARAMETERS_USED_MOUNT_INODES.add(CheckParameter.CHECK_NAME);
        REQUIRED_PARAMETERS_USED_MOUNT_INODES.add(CheckParameter.FSS_PARTION_ID);
        REQUIRED_PARAMETERS_USED_MOUNT_INODES.add(CheckParameter.WARNING_THRESHOLD);
        REQUIRED_PARAMETERS_USED_MOUNT_INODES.add(CheckParameter.CRITICAL_THRESHOLD);
        REQUIRED_PARAMETERS_USED_MOUNT_INODES.add(CheckParameter.DISPLAY_NAME);
    }

    /**
     * Constructor 
     * @param landscapeContext
     * @param parameters
     */
    public UsedMountInodesValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
        super(landscapeContext, parameters);
    }

    @Override
    public void validate() {
        for (CheckParameter param : REQUIRED_PARAMETERS_USED_MOUNT_INODES) {
            // Only key presence is tested here, and extra keys that are not on the list are
            // ignored.
            if (!parameters.containsKey(param.getKey())) {
                throw new IllegalArgumentException(String.format("Parameter [%s] is not provided", param.getKey()));
            }
            validateParameterFormat(param);
        }
    }

}
