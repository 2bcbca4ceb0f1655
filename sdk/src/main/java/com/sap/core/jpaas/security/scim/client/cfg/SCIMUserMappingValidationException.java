/*
 * Carries a numeric error code along with the message, so callers can tell apart failures to read,
 * decode or validate a user mapping descriptor. A static table maps each code to a fixed short
 * description, which toString adds after the standard exception text. The configuration service
 * uses codes 9 and 10 for bad Base64 and for an unreadable default mapping.
 */
package com.sap.core.jpaas.security.scim.client.cfg;

import java.util.HashMap;
import java.util.Map;

/**
 * This exception indicates problems during the custom user mapping descriptor validation.
 */
public class SCIMUserMappingValidationException extends Exception {

	public static final int ERROR_CODE_UNKOWN_ERROR = 0;
	public static final int ERROR_CODE_NOT_VALID_JSON_SYNTAX = 1;
	public static final int ERROR_CODE_MISSING_SCIM_ATTRIBUTE_FIELD = 2;
	public static final int ERROR_CODE_MISSING_OR_EMPTY_MAPPINGS_FIELD = 3;
	public static final int ERROR_CODE_MISSING_SCIM_SUB_ATTRIBUTE_FIELD = 4;
	public static final int ERROR_CODE_NOT_UNIQUE_DEFINITION_OF_SCIM_ATTRIBUTE = 5;
	public static final int ERROR_CODE_MISSING_UM_ATTRIBUTE_FIELD = 6;
	public static final int ERROR_CODE_MISSING_OR_EMPTY_VALUES_FIELD = 7;
	public static final int ERROR_CODE_NOT_A_USER_MAPPING_JSON = 8;
	public static final int ERROR_CODE_BAD_BASE64_ENCODING = 9;
	public static final int ERROR_CODE_FAILED_TO_READ_DEFAULT_CONFIGURATION = 10;

	/**
	 * Filled once in the static block below and only read afterwards; each of the eleven codes
	 * from 0 to 10 has exactly one text.
	 */
	private static final Map<Integer, String> ERROR_CODES = new HashMap<Integer, String>();

	static {
		ERROR_CODES.put(ERROR_CODE_UNKOWN_ERROR, "Unknown validation error");
		ERROR_CODES.put(ERROR_CODE_NOT_VALID_JSON_SYNTAX, "Invalid JSON syntax");
		ERROR_CODES.put(ERROR_CODE_MISSING_SCIM_ATTRIBUTE_FIELD, "Missing mandatory 'SCIMAttribute' field");
		ERROR_CODES.put(ERROR_CODE_MISSING_OR_EMPTY_MAPPINGS_FIELD, "Missing or empty 'mappings' field");
		ERROR_CODES.put(ERROR_CODE_MISSING_SCIM_SUB_ATTRIBUTE_FIELD, "Missing 'SCIMSubAttribute' field in 'mappings' entry for complex SCIM attribute");
		ERROR_CODES.put(ERROR_CODE_NOT_UNIQUE_DEFINITION_OF_SCIM_ATTRIBUTE, "Not unique definition of SCIM attribute");
		ERROR_CODES.put(ERROR_CODE_MISSING_UM_ATTRIBUTE_FIELD, "Missing 'UMAttribute' field in 'mappings' entry");
		ERROR_CODES.put(ERROR_CODE_MISSING_OR_EMPTY_VALUES_FIELD, "Missing or empty 'values' field inside 'MultiValuedAttributes' entry");
		ERROR_CODES.put(ERROR_CODE_NOT_A_USER_MAPPING_JSON, "Not valid or empty SCIM user mapping descriptor");
		ERROR_CODES.put(ERROR_CODE_BAD_BASE64_ENCODING, "The given value is not a valid Base-64 encoded string");
		ERROR_CODES.put(ERROR_CODE_FAILED_TO_READ_DEFAULT_CONFIGURATION, "Failed to read the default configuration");
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Whatever int the constructor receives is stored unchecked, so it may be a value with no
	 * entry in ERROR_CODES.
	 */
	private int errorType;

	public SCIMUserMappingValidationException(String message, int errorType) {
		super(message);
		this.errorType = errorType;
	}

	public SCIMUserMappingValidationException(String message, Throwable cause, int errorType) {
		super(message, cause);
		this.errorType = errorType;
	}

	public int getErrorCode() {
		return errorType;
	}

	/**
	 * Returns null for a code that has no entry in ERROR_CODES.
	 */
	public String getErrorCodeAsText() {
		return ERROR_CODES.get(errorType);
	}
	
	@Override
	public String toString() {
		// Starts from Throwable's class name and message, then adds a new line with the code and
		// its text, for example "Validation Error Code: 9 - The given value is not a valid Base-64
		// encoded string".
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append("\nValidation Error Code: ").append(getErrorCode());
		builder.append(" - ").append(getErrorCodeAsText());
		return builder.toString();
	}
}
