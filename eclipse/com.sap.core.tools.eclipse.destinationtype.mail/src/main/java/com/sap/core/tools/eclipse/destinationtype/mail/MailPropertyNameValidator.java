/*
 * Checks property names entered for mail destinations by passing a MailKeyValueCompositeValidator,
 * built with false, to the generic PropertyNameValidator base.
 */
package com.sap.core.tools.eclipse.destinationtype.mail;

import com.sap.core.connectivity.apiext.validation.validators.mail.MailKeyValueCompositeValidator;
import com.sap.core.tools.eclipse.destination.ui.validation.PropertyNameValidator;

public class MailPropertyNameValidator extends PropertyNameValidator {
	
	public MailPropertyNameValidator()
	{
		super(new MailKeyValueCompositeValidator(false));
	}

}
