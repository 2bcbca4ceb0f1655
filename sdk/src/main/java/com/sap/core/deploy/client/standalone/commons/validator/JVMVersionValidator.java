package com.sap.core.deploy.client.standalone.commons.validator;

import com.sap.core.deploy.client.standalone.commons.rest.util.FieldPatterns;

/**
 * Class for validation of JVMVersion field specified on the command line.
 * 
 */
public class JVMVersionValidator {

    /** Checks the given input for allowed characters. */
    public static boolean isJvmVersionValid(String str) {
        String jvmVersionRegex = FieldPatterns.getInstance().getPattern("jvmVersion");
        // A null value passes; any other value must match the whole pattern, since String.matches
        // anchors at both ends.
        return str == null || str.matches(jvmVersionRegex);
    }
}
