package com.sap.core.deploy.client.standalone.commons.validator;

/**
 * Class for validation of PermStorageMode field specified on the command line.
 * 
 */

public class PermStorageModeValidator {

    private static final String PERM_STORAGE_MODE_MATCHER = "^persistent$|^local$|^[\\d]*$";

    public static boolean isPermStorageModeValid(String str) {
        // Null passes; case is ignored, and digits only, or even an empty string, also match.
        return str == null || str.toLowerCase().matches(PERM_STORAGE_MODE_MATCHER);
    }
}
