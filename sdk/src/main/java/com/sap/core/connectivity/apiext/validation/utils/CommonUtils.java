package com.sap.core.connectivity.apiext.validation.utils;

import com.sap.core.connectivity.apiext.validation.violations.Severity;

import java.util.Properties;

/**
 * Validation commonly used methods
 * 
 */

public class CommonUtils {

    /**
     * Checks if the property is present and values are non empty
     * 
     * @return true if set non-empty and false otherwise
     */
    public static boolean isSetNonEmptyProperty(Properties configuration, String propertyKey) {
        // The containsKey check comes first so that trim is never called on null. A
        // whitespace-only value counts as empty.
        if (!configuration.containsKey(propertyKey) || configuration.getProperty(propertyKey).trim().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 
     * Indicates severity with relation to Client (IDE or Runtime)
     * 
     * @param isIDEValidation
     * @return {@link Severity} that is error for IDE and warning otherwise
     */
    public static Severity getSeverityAccordingToClient(boolean isIDEValidation) {
        // The same rule yields an error in the IDE but only a warning at runtime.
        return isIDEValidation ? Severity.ERROR : Severity.WARNING;
    }

}
