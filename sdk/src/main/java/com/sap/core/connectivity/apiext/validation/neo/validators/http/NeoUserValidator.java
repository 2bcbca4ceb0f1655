package com.sap.core.connectivity.apiext.validation.neo.validators.http;

import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

/**
 * 
 * Validation for property User of destinations with type http used in SAP CP
 * Neo.
 *
 */
public class NeoUserValidator extends NeoAuthBasicValidator {

	/**
	 * The user validator is never ok when empty, and it supplies missing, not-valid and redundant
	 * violation types.
	 */
	public NeoUserValidator() {
		super("User", false, ViolationType.USER_MISSING, ViolationType.USER_NOT_VALID, ViolationType.USER_REDUNDANT);
	}
}
