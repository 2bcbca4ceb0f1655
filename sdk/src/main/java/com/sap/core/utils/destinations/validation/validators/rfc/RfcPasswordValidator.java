/*
 * Checks the password only for destinations that have a jco.client.user key; without that key an
 * empty set is returned at once. Otherwise the basic check runs on jco.client.passwd and, if it
 * reports no errors, the value's length is compared with RfcConstants.MAX_RFC_PASSWD_LENGTH.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcPasswordValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        if (!properties.containsKey("jco.client.user"))
        {
            return violations;
        }

        BasicPropertiesValidator validator = new BasicPropertiesValidator("jco.client.passwd",true,
                                         ViolationType.RFC_MISSING_PARAMETER,false);

        violations.addSet(validator.validate(properties));

        if (!violations.hasErrors())
        {
            // Unlike the client and system-number values, the password is not trimmed, so
            // surrounding spaces count toward its length.
            String passwordValue = properties.getProperty("jco.client.passwd");

            // The comparison is strict greater-than: a password exactly at the maximum length
            // passes, and one character more gives RFC_TOO_LONG_PASS.
            if ( passwordValue.length() > RfcConstants.MAX_RFC_PASSWD_LENGTH)
            {
                violations.add(new Violation(ViolationType.RFC_TOO_LONG_PASS, Messages.getMessage(
                                          "RfcPasswdTooLong", "jco.client.passwd"), Severity.ERROR));
            }
        }

        return violations;
    }

}
