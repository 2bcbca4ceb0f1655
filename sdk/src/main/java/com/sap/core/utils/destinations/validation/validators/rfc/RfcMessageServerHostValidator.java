/*
 * Validates message-server settings when jco.client.mshost is given without jco.client.ashost.
 * After the basic mshost check passes, it looks at whether jco.client.r3name and jco.client.msserv
 * are present. Both present adds a WARNING and neither present adds an ERROR. Exactly one present
 * adds nothing, leaving that value to the name and service validators.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcMessageServerHostValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        // If both hosts are present, or mshost is absent, nothing here runs and an empty set is
        // returned.
        if ( properties.containsKey("jco.client.mshost") && (!properties.containsKey("jco.client.ashost") ))
        {
            BasicPropertiesValidator validator = new BasicPropertiesValidator("jco.client.mshost",false,
                                                       ViolationType.RFC_MISSING_PARAMETER,false);
            violations.addSet(validator.validate(properties));

            // The pair check is skipped when the mshost check reported errors, so a bad mshost
            // yields only its own violations.
            if (!violations.hasErrors())
            {
                boolean isR3nameSet = properties.containsKey("jco.client.r3name");
                boolean isMsservSet = properties.containsKey("jco.client.msserv");

                // Only the keys' presence is tested, not their values: for example, r3name="ABC"
                // with msserv="" still counts as both set and gives RFC_MSSERV_PORT_REDUNDANT.
                if ( isR3nameSet && isMsservSet )
                {
                    violations.add(new Violation(ViolationType.RFC_MSSERV_PORT_REDUNDANT, Messages.getMessage(
                                            "TwoPropertiesSpecifiedAtSameTime",
                                            "jco.client.r3name", "jco.client.msserv"), Severity.WARNING));
                }
                else if ( !isR3nameSet && !isMsservSet )
                {
                    violations.add(new Violation(ViolationType.RFC_MSSERV_PORT_MISSING,
                                            Messages.getMessage("NoPropertyIsSpecify", "jco.client.r3name", "jco.client.msserv"),Severity.ERROR));
                }
            }

        }

        return violations;
    }
}
