/*
 * Validates the optional property jco.client.use_tls by wrapping a BitValueHelperValidator for
 * that key in the optional and non-empty validators.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;

public class RfcUseTLSValidator extends DecoratorValidator {
	
	public RfcUseTLSValidator() {
		// RfcTLSTrustAllValidator and RfcClientCertLogonValidator also check jco.client.use_tls
		// against "1" when their own flag is "1".
		super(new OptionalPropertyValidator(
				"jco.client.use_tls",
				new NonEmptyPropertyValidator(
						"jco.client.use_tls",
						new BitValueHelperValidator("jco.client.use_tls"))));
	}	
}
