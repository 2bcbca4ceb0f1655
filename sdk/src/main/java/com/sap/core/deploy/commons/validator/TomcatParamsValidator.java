/*
 * Holds warning and error message templates plus regular expressions for Tomcat connector
 * parameters, with static checks that each accept null and otherwise require a full-string match
 * of one expression.
 */
package com.sap.core.deploy.commons.validator;

public class TomcatParamsValidator {

	/**
	 * The message constants are String.format templates; each %s takes a parameter name, a list of
	 * names or a runtime type, in order.
	 */
	public static final String COMPRESSION_NOT_ENABLED_WARNING = "Warning: Gzip response compression is not enabled. If you want to enable it please specify the compression parameter.";
	public static final String COMPRESSION_NOT_ENABLED_WARNING_FOR_SINGLE_PARAMS = "Warning: Parameter %s is specified but gzip response compression is not enabled. To enable it, set parameter --compression to 'on'.";
	public static final String COMPRESSION_NOT_ENABLED_WARNING_FOR_MULTIPLE_PARAMS = "Warning: Parameters %s are specified but gzip response compression is not enabled. To enable it, set parameter --compression to 'on'.";
	public static final String TOMCAT_PARAMETER_NOT_SUPPORTED_FOR_RUNTIME_WARNING = "Warning: Parameter %s is not supported for runtime [%s].";
	public static final String GZIP_NOT_SUPPORTED_FOR_RUNTIME_WARNING = "Warning: Gzip response compression configuration is not supported for the specified runtime type [%s].";
	public static final String TOMCAT_PARAMETER_INVALID_PARAM_ERROR = "%s contains unallowed characters";

	public static final String COMPRESSION_MATCHER = "^on$|^off$|^force$|^[\\d]*$";
	public static final String COMPRESSABLE_MIME_TYPE = "^[^<>\\*]+/[^<>\\*]+$";
	public static final String NUMBER = "^[\\d]*$";
	public static final String CONNECTION_TIMEOUT = "^-1$|^[\\d]*$";

	public static boolean isCompressionValid(String compression) {

		// Lower-casing makes the keywords case-insensitive, so "ON", "force" or a digit string
		// such as "2048" pass.
		if (compression != null
				&& !(compression.toLowerCase().matches(COMPRESSION_MATCHER))) {
			return false;
		}
		return true;
	}

	public static boolean isCompressableMimeTypeValid(
			String compressableMimeType) {

		if (compressableMimeType != null
				&& !compressableMimeType.matches(COMPRESSABLE_MIME_TYPE)) {
			return false;
		}
		return true;
	}

	public static boolean isPositiveNumber(String value) {

		// Digits only and no sign, so "0" and "8080" pass while "-5" fails.
		if (value != null && !value.matches(NUMBER)) {
			return false;
		}
		return true;
	}

	public static boolean isConnectionTimeoutValid(String value) {

		// Only -1 or plain digits pass, so "-2" fails.
		if (value != null && !value.matches(CONNECTION_TIMEOUT)) {
			return false;
		}
		return true;
	}
}
