package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.Properties;

/**
 * Destination property validator which checks whether a destination property named
 * "clientKey" exists if destination has an authentication type different from
 * "SAMLAssertion", "OAuth2SAMLBearerAssertion"
 */
public class CfClientKeyValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Constructs a {@link GenericOAuth2PropertyValidator} with the supported authentication types.
	 */
	public CfClientKeyValidator() {
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion", "SAMLAssertion" }), "clientKey", true,
				ViolationType.CLIENT_KEY_REDUNDANT, ViolationType.CLIENT_KEY_MISSING);
	}

	/**
	 * isRequired is set again on every call, so the constructor's true is only a starting value.
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		// clientKey is not required for Authentication = SAMLAssertion, which means that clientKey : OPTIONAL
		String authentication = properties.containsKey("Authentication") ? properties.getProperty("Authentication").trim() : null;
		// Example: " SAMLAssertion " is trimmed and gives false. "OAuth2SAMLBearerAssertion" or a
		// missing Authentication property gives true.
		isRequired = !"SAMLAssertion".equals(authentication);
		// The flag is set before delegating, so the base check sees the value computed for these
		// properties.
		return super.proceedValidation(properties);
	}
}
