/*
 * Validates the optional bit flag jco.client.tls_trust_all and links it to jco.client.use_tls.
 * After the optional, non-empty and bit-value checks, an optional check on use_tls leads to a
 * SpecificValuePropertyValidator giving tls_trust_all the value "1". That validator wraps one
 * giving use_tls the value "1", which names tls_trust_all as the related key.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.SpecificValuePropertyValidator;

public class RfcTLSTrustAllValidator extends DecoratorValidator {
	
	public RfcTLSTrustAllValidator() {
		// This uses the same use_tls pairing as RfcClientCertLogonValidator, without the
		// redundant-credential layers.
		super(new OptionalPropertyValidator(
				"jco.client.tls_trust_all",
				new NonEmptyPropertyValidator(
						"jco.client.tls_trust_all",
						new BitValueHelperValidator("jco.client.tls_trust_all",
								new OptionalPropertyValidator(
										"jco.client.use_tls",
										new SpecificValuePropertyValidator(
												"jco.client.tls_trust_all",
												new String[]{"1"},
												new SpecificValuePropertyValidator(
														"jco.client.use_tls",
														new String[]{"1"},
														new String[]{"jco.client.tls_trust_all"})))))));
	}	
	
}
