package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

/**
 * Class with single responsibility to check user property
 *
 */
public class CfUserValidator extends CfAuthBasicValidator {

	/**
	 * Binds the "User" property to its missing, not-valid and redundant violation types.
	 */
	public CfUserValidator() {
		super("User", false, ViolationType.USER_MISSING,
				ViolationType.USER_NOT_VALID, ViolationType.USER_REDUNDANT);
	}
}
