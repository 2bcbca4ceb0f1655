/*
 * Single-method contract; the validators here report bad input by throwing.
 */
package com.sap.core.monitoring.customchecks.types.validators;

public interface CheckTypeValidator {
	void validate();
}
