/*
 * Assembles the mail destination validator from four checks: name, a type check fixed to "MAIL", a
 * mail key/value composite and the destination provider check.
 */
package com.sap.core.utils.destinations.validation.validators.composite;

import com.sap.core.utils.destinations.validation.validators.CompositeValidator;
import com.sap.core.utils.destinations.validation.validators.common.DestinationProviderValidator;
import com.sap.core.utils.destinations.validation.validators.common.NameValidator;
import com.sap.core.utils.destinations.validation.validators.common.TypeValidator;
import com.sap.core.utils.destinations.validation.validators.mail.MailKeyValueCompositeValidator;

public class MailValidator extends CompositeValidator {

    @Override
    protected void addSpecificValidators() {
        validators.add(new NameValidator());
        validators.add(new TypeValidator("MAIL"));
        // Unlike the HTTP composite, no authentication or URL checks are registered here.
        validators.add(new MailKeyValueCompositeValidator(true));
        validators.add(new DestinationProviderValidator());
    }
}
