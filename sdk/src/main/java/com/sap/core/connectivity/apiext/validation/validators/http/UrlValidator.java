package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks whether the syntax of the URL is correct and no mandatory, allowed
 * and prohibited elements are violated (based on the configuration provided in {@link HttpConstants}).
 * <br>
 * <p>
 * Possible violations:
 * <ul>
 *     <li>URL is missing</li>
 *     <li>URL is not valid syntax</li>
 *     <li>URL host is missing</li>
 *     <li>URL protocol is incorrect</li>
 * </ul>
 *   
 *
 */
public class UrlValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		ViolationSet violations = new ViolationSet();
		// A new sub-validator is built on every call. The arguments give the URL key and the
		// violation types for missing, wrong protocol, missing host and invalid syntax, in that
		// order.
		Validator subvalidator = new GenericHttpUrlValidator(HttpConstants.URL, ViolationType.URL_MISSING, ViolationType.URL_INCORRECT_PROTOCOL, ViolationType.URL_HOST_MISSING, ViolationType.URL_NOT_VALID_SYNTAX);
		violations.addSet(subvalidator.validate(properties));
		return violations;
		
	}

}
