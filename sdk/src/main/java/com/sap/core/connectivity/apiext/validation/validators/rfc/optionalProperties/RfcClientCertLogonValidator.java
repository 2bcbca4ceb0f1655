/*
 * Validates the optional property jco.client.tls_client_certificate_logon through one deeply
 * nested validator chain. After the optional and non-empty wrappers, a BitValueHelperValidator
 * checks the flag. Three RedundantPropertyValidator layers follow, each tying the value "1" to
 * another key (jco.client.user, jco.client.alias_user, jco.client.passwd) and a violation type.
 * The innermost part is conditioned on jco.client.use_tls and pairs a specific-value check of "1"
 * on the logon flag with one of "1" on use_tls, naming the logon key as the related property.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.RedundantPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.SpecificValuePropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcClientCertLogonValidator extends DecoratorValidator {
	
	public RfcClientCertLogonValidator() {
		// Both user keys report USER_REDUNDANT, and only the password key reports
		// PASSWORD_REDUNDANT.
		super(new OptionalPropertyValidator(
				"jco.client.tls_client_certificate_logon",
				new NonEmptyPropertyValidator(
						"jco.client.tls_client_certificate_logon",
						new BitValueHelperValidator("jco.client.tls_client_certificate_logon",
								new RedundantPropertyValidator("jco.client.tls_client_certificate_logon", "1", "jco.client.user", ViolationType.USER_REDUNDANT,
										new RedundantPropertyValidator("jco.client.tls_client_certificate_logon", "1", "jco.client.alias_user", ViolationType.USER_REDUNDANT,
												new RedundantPropertyValidator("jco.client.tls_client_certificate_logon", "1", "jco.client.passwd", ViolationType.PASSWORD_REDUNDANT,
														new OptionalPropertyValidator(
																"jco.client.use_tls",
																new SpecificValuePropertyValidator(
																		"jco.client.tls_client_certificate_logon",
																		new String[]{"1"},
																		new SpecificValuePropertyValidator(
																				"jco.client.use_tls",
																				new String[]{"1"},
																				new String[]{"jco.client.tls_client_certificate_logon"}))))))))));
	}
	
}
