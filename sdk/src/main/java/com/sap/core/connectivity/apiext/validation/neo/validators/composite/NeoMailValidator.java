/*
 * Builds the Neo mail destination validator by passing five sub-validators to the MailValidator
 * base class: proxy type, authentication, Neo-specific additional properties, and token service
 * key store location and password checks.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.composite;

import com.sap.core.connectivity.apiext.validation.neo.validators.mail.NeoMailAdditionalPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.MailValidator;
import com.sap.core.connectivity.apiext.validation.validators.mail.MailAuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.validators.mail.MailProxyTypeValidator;

/**
 * Neo implementation of {@link MailValidator}
 *
 */
public class NeoMailValidator extends MailValidator {	
	public NeoMailValidator() {
		// The two token service key store checks get the label "MAIL", where the Neo HTTP
		// composite passes "HTTP" to the same validator classes.
		super(new Validator[] { 
				new MailProxyTypeValidator(), new MailAuthenticationValidator(),
				new NeoMailAdditionalPropertiesValidator(),
				new TokenServiceKeyStoreLocationValidator("MAIL"),
				new TokenServiceKeyStorePasswordValidator("MAIL")
		});
	}
}
