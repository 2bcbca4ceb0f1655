/*
 * Maps a destination type string to a new composite validator for HTTP, MAIL, RFC or LDAP, and
 * throws NotSupportedDestinationTypeException for any other value.
 */
package com.sap.core.utils.destinations.validation.validators.composite;

import com.sap.core.utils.destinations.validation.utils.CommonConstants;
import com.sap.core.utils.destinations.validation.utils.NotSupportedDestinationTypeException;
import com.sap.core.utils.destinations.validation.utils.ValidValuesFormatter;
import com.sap.core.utils.destinations.validation.validators.Validator;

public class DestinationValidatorFactory {

    public static Validator getValidator(String destinationType) {
        // Matching is exact and case-sensitive, and calling equals on the literal keeps a null
        // argument from throwing at this point.
        if ("HTTP".equals(destinationType)) {
            return new HttpValidator();
        } else if ("MAIL".equals(destinationType)) {
            return new MailValidator();
        } else if ("RFC".equals(destinationType)) {
            return new RfcValidator();
        } else if ("LDAP".equals(destinationType)) {
            return new LdapValidator();
        } else {
            // For a null type the message reads "null is not supported Destination Type. Allowed
            // Types are: " followed by the formatted allowed list, because appending a null String
            // writes the text null.
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(destinationType).append(" ")
                    .append("is not supported Destination Type. Allowed Types are:").append(" ")
                    .append(ValidValuesFormatter.format(CommonConstants.allowedDestinationTypes));
            throw new NotSupportedDestinationTypeException(messageBuilder.toString());
        }
    }
}
