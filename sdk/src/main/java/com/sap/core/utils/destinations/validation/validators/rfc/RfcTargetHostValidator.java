/*
 * Enforces that exactly one of the jco.client.ashost and jco.client.mshost keys is present.
 * Neither or both adds one ERROR; both cases use RFC_TARGET_HOST_MISSING and differ only in the
 * message key.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcTargetHostValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        // Only the keys' presence matters, so a key with an empty value still counts as set.
        boolean isAsHostSet = properties.containsKey("jco.client.ashost");
        boolean isMsHostSet = properties.containsKey("jco.client.mshost");


        if (!isAsHostSet && !isMsHostSet)
        {
            violations.add(new Violation(ViolationType.RFC_TARGET_HOST_MISSING, Messages.getMessage(
                    "NoPropertyIsSpecify", "jco.client.ashost", "jco.client.mshost"), Severity.ERROR));
        }
        // This is a separate if rather than an else-if, but the two conditions exclude each other,
        // so at most one violation is added.
        if (isAsHostSet && isMsHostSet)
        {
            violations.add(new Violation(ViolationType.RFC_TARGET_HOST_MISSING, Messages.getMessage(
                    "TwoPropertiesSpecifiedAtSameTime", "jco.client.ashost", "jco.client.mshost"), Severity.ERROR));
        }

        return violations;
    }

}
