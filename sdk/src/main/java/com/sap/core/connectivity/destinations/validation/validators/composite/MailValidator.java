/*
 * Builds the validator for MAIL destinations, which the factory returns for the exact Type "MAIL",
 * by appending four checks to the inherited validators list.
 */
package com.sap.core.connectivity.destinations.validation.validators.composite;

import com.sap.core.connectivity.destinations.validation.validators.CompositeValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.DestinationProviderValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.NameValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.destinations.validation.validators.mail.MailKeyValueCompositeValidator;

/**
 * Composite validator intended for validation of MAIL Type destinations.
 */
public class MailValidator extends CompositeValidator {

	@Override
	protected void addSpecificValidators() {
		validators.add(new NameValidator());
		// Only a trimmed Type equal to "MAIL" passes; "Mail" yields TYPE_NOT_VALID, and a missing
		// key yields TYPE_MISSING.
		validators.add(new TypeValidator("MAIL"));
		validators.add(new MailKeyValueCompositeValidator(true));
		validators.add(new DestinationProviderValidator());
	}
}
