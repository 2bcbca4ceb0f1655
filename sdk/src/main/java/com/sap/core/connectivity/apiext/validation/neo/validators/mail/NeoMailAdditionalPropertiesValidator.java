/*
 * Supplies the Neo-specific additional property checks for mail destinations by passing twelve Neo
 * validators to MailAdditionalPropertiesValidator. They cover token service, assertion and client
 * credential properties and match the first twelve entries of the Neo HTTP additional properties
 * validator, in the same order.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.mail;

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
import com.sap.core.connectivity.apiext.validation.validators.mail.MailAdditionalPropertiesValidator;

public class NeoMailAdditionalPropertiesValidator extends MailAdditionalPropertiesValidator {
	/**
	 * Unlike the HTTP variant, this constructor takes no commonValidatorsOnly flag and its array
	 * has no trust store location check, so a change to one list is not carried into the other.
	 */
	public NeoMailAdditionalPropertiesValidator() {
		// NeoMailValidator creates this validator through this no-argument constructor.
		super(new Validator[] {
				new NeoTokenServiceURLValidator(), new NeoAudienceValidator(), new NeoAssertionIssuerValidator(),
				new NeoNameQualifierValidator(), new NeoCompanyIdValidator(), new NeoScopeValidator(),
				new NeoAuthnContextClassRefValidator(), new NeoNameIdFormatValidator(),
				new NeoUserIdSourceValidator(),
				new NeoClientKeyValidator(), new NeoClientIdValidator(), new NeoClientSecretValidator()});
	}
}
