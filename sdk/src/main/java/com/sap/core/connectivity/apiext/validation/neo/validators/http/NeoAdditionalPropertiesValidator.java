/*
 * Supplies the Neo-specific checks for additional properties of HTTP destinations by passing a
 * caller-chosen flag and thirteen sub-validators to AdditionalPropertiesValidator. Twelve are Neo
 * validators covering token service, assertion and client credential properties, and the
 * thirteenth is the shared trust store location check labelled "HTTP".
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.http;

import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoAssertionIssuerValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoAudienceValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoAuthnContextClassRefValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoClientIdValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoClientKeyValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoClientSecretValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoCompanyIdValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoNameIdFormatValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoNameQualifierValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoScopeValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoTokenServiceURLValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.common.NeoUserIdSourceValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.TrustStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.AdditionalPropertiesValidator;

/**
 * Additional properties validation for destinations of type http used in
 * SAP CP Neo.
 *
 */
public class NeoAdditionalPropertiesValidator extends AdditionalPropertiesValidator {
	
	/**
	 * The commonValidatorsOnly flag is forwarded unchanged to the base class; the Neo HTTP
	 * composite constructs this validator with false.
	 */
	public NeoAdditionalPropertiesValidator(boolean commonValidatorsOnly) {
		// The same twelve Neo property validators appear in the same order in the mail
		// counterpart, so only the trust store location check at the end is specific to HTTP here.
		super(commonValidatorsOnly,
				new Validator[] {
						new NeoTokenServiceURLValidator(), new NeoAudienceValidator(), new NeoAssertionIssuerValidator(),
						new NeoNameQualifierValidator(), new NeoCompanyIdValidator(), new NeoScopeValidator(),
						new NeoAuthnContextClassRefValidator(), new NeoNameIdFormatValidator(),
						new NeoUserIdSourceValidator(), new NeoClientKeyValidator(),
						new NeoClientIdValidator(), new NeoClientSecretValidator(),
						new TrustStoreLocationValidator("HTTP")
						}
				);
	}
}
