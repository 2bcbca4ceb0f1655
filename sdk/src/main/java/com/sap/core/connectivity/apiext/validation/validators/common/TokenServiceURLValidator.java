/*
 * Extends the shared OAuth2 property checks for tokenServiceURL with a URL format check.
 * proceedValidation runs the inherited checks first. Only when they yield neither errors nor
 * warnings and the property is present does it hand the properties to a GenericHttpUrlValidator,
 * whose result replaces the empty inherited one.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.List;
import java.util.Properties;

/**
 * 
 * Validator for checking tokenServiceURL
 * 
 * 
 */
public abstract class TokenServiceURLValidator extends GenericOAuth2PropertyValidator {

	protected TokenServiceURLValidator(
			final List<String> allowedAuthenticationTypes,
			final String propertyName, final boolean isRequired,
			final ViolationType typeRedundant, final ViolationType typeMissing) {
		super(allowedAuthenticationTypes, propertyName, isRequired, typeRedundant, typeMissing);
	}

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = super.proceedValidation(properties);
		// Any inherited error or warning is returned as is, so a redundant or missing URL is never
		// also checked for syntax.
		if (!violations.hasErrors() && !violations.hasWarnings()) {
			if (properties.containsKey("tokenServiceURL")) {
				final Validator genericUrlValidator = new GenericHttpUrlValidator("tokenServiceURL",
						ViolationType.TOKEN_SERVICE_URL_MISSING, 
						ViolationType.TOKEN_SERVICE_URL_INCORRECT_PROTOCOL, 
						ViolationType.TOKEN_SERVICE_URL_HOST_MISSING, 
						ViolationType.TOKEN_SERVICE_URL_NOT_VALID_SYNTAX);
				return genericUrlValidator.validate(properties);
			} else {
				return ViolationSet.emptyViolationSet();
			}
		}
		return violations;
	}

}
