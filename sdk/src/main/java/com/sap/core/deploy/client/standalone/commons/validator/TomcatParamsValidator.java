/*
 * Regular-expression checks and message templates for Tomcat-specific command-line arguments. Each
 * check is a static method that returns true for null, so an omitted argument passes, and
 * otherwise requires the whole value to match one of the pattern constants below.
 */
package com.sap.core.deploy.client.standalone.commons.validator;

/**
 * Class for validation of Tomcat specific arguments.
 * 
 */

public class TomcatParamsValidator {
    /**
     * The warning and error strings are format templates whose %s placeholders are filled by the
     * caller.
     */
    public static final String COMPRESSION_NOT_ENABLED_WARNING = "Warning: Gzip response compression is not enabled. If you want to enable it please specify the compression parameter.";
    public static final String COMPRESSION_NOT_ENABLED_WARNING_FOR_SINGLE_PARAMS = "Warning: Parameter %s is specified but gzip response compression is not enabled. To enable it, set parameter --compression to 'on'.";
    public static final String COMPRESSION_NOT_ENABLED_WARNING_FOR_MULTIPLE_PARAMS = "Warning: Parameters %s are specified but gzip response compression is not enabled. To enable it, set parameter --compression to 'on'.";
    public static final String TOMCAT_PARAMETER_NOT_SUPPORTED_FOR_RUNTIME_WARNING = "Warning: Parameter %s is not supported for runtime [%s].";
    public static final String GZIP_NOT_SUPPORTED_FOR_RUNTIME_WARNING = "Warning: Gzip response compression configuration is not supported for the specified runtime type [%s].";
    public static final String TOMCAT_PARAMETER_INVALID_PARAM_ERROR = "%s contains unallowed characters";
    /**
     * Matched after lowercasing, so "ON" and "Force" pass, as does a digits-only value such as
     * "2048".
     */
    public static final String COMPRESSION_MATCHER = "^on$|^off$|^force$|^[\\d]*$";
    public static final String COMPRESSABLE_MIME_TYPE = "^[^<>\\*]+/[^<>\\*]+$";
    public static final String NUMBER = "^[\\d]*$";
    public static final String CONNECTION_TIMEOUT = "^-1$|^[\\d]*$";

    public static boolean isCompressionValid(String str) {
        return str == null || str.toLowerCase().matches(COMPRESSION_MATCHER);
    }

    public static boolean isCompressableMimeTypeValid(String param) {
        return param == null || param.matches(COMPRESSABLE_MIME_TYPE);
    }

    /**
     * Only digits are allowed, so "0" and "300" pass while "-5" and "1.5" fail.
     */
    public static boolean isPositiveNumber(String param) {
        return param == null || param.matches(NUMBER);
    }

    /**
     * Same as the number check, but also allows exactly "-1": "-1" passes, "-2" fails.
     */
    public static boolean isConnectionTimeoutValid(String value) {
        return value == null || value.matches(CONNECTION_TIMEOUT);
    }
}
