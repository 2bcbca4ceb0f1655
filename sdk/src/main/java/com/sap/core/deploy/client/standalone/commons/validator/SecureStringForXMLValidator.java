package com.sap.core.deploy.client.standalone.commons.validator;

/**
 * Class for validation of string values that must not contain XML-unsafe characters.
 * 
 */

public class SecureStringForXMLValidator {
    public static final String INVALID_PARAM_ERROR = "Property %s with value %s contains unallowed characters";

    public static boolean isStringValid(String param) {
        // Null passes; an empty string fails, and no character may be <, >, backslash or *.
        return param == null || param.matches("^[^<>\\\\*]+$");
    }

}
