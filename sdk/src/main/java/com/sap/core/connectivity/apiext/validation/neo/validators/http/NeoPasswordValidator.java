package com.sap.core.connectivity.apiext.validation.neo.validators.http;

import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

/**
 * 
 * Validation for property Password of destinations with type http used in SAP
 * CP Neo.
 *
 */
public class NeoPasswordValidator extends NeoAuthBasicValidator {

	/**
	 * Passes null as the not-valid violation type and lets the caller decide okIfEmpty.
	 * NeoHttpValidator passes true.
	 */
	public NeoPasswordValidator(boolean okIfEmpty) {
		super("Password", okIfEmpty, ViolationType.PASSWORD_MISSING, null, ViolationType.PASSWORD_REDUNDANT);
	}
}
