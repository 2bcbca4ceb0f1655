/*
 * Checks "clientKey" for the two SAML authentication types. On every call it first recomputes the
 * inherited isRequired field from the Authentication property, then hands the same Properties to
 * the superclass check.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.Properties;

/** Checks that "ClientKey" properties are valid. */
public class CfClientKeyValidator extends GenericOAuth2PropertyValidator {

	/**
	 * proceedValidation assigns isRequired itself before each check, whatever this true flag sets
	 * up.
	 */
	public CfClientKeyValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "SAMLAssertion"), "clientKey", true,
				ViolationType.CLIENT_KEY_REDUNDANT, ViolationType.CLIENT_KEY_MISSING);
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		// A missing Authentication key yields null, and a present value is trimmed, so "
		// SAMLAssertion " counts as SAMLAssertion.
		final String pAuthentication = properties.containsKey("Authentication")
				? properties.getProperty("Authentication").trim() : null;
		// SAMLAssertion makes clientKey optional, while null or any other type, such as
		// OAuth2SAMLBearerAssertion, makes it required.
		this.isRequired = !"SAMLAssertion".equals(pAuthentication);
		// The flag is set before this call, so each validation uses its own input rather than a
		// value left by an earlier call.
		return super.proceedValidation(properties);
	}
}
