package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks the repository password depending on whether a repository user is set. With a user, the
 * password goes through the basic checks, and after that it must not exceed the maximum length.
 * Without a user, a password that is present draws a WARNING for redundancy.
 */
public class RfcRepositoryPasswdValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        ViolationSet vSet = new ViolationSet();

        if (destination.containsKey(RfcConstants.JCO_REPOSITORY_USER)){
            // This check passes true where the other RFC checks pass false, so the password is
            // handled differently from the optional keys. Any error from it returns at once.
            Validator basicValidator = new BasicPropertiesValidator(RfcConstants.JCO_REPOSITORY_PASSWD, true,
                    ViolationType.RFC_MISSING_PARAMETER, false);
            vSet.addSet(basicValidator.validate(destination));
            if (vSet.hasErrors()) {
                return vSet;
            }

            //check if the password length is valid
            String passwd = destination.getProperty(RfcConstants.JCO_REPOSITORY_PASSWD);
            // The length is taken from the untrimmed value, so surrounding spaces count toward the
            // limit: 40 characters pass, 41 add one ERROR.
            if (passwd.length() > RfcConstants.MAX_RFC_PASSWD_LENGTH){
                vSet.add(new Violation(ViolationType.RFC_TOO_LONG_PASS,
                        Messages.getMessage("RfcPasswdTooLong",RfcConstants.JCO_REPOSITORY_PASSWD),
                        Severity.ERROR));
            }
        } else if (destination.containsKey(RfcConstants.JCO_REPOSITORY_PASSWD)){
            // Example: a repository password with no repository user gives the PropertyRedundant
            // WARNING and no further checks.
            vSet.add(new Violation(ViolationType.RFC_REPOSITORY_PASSWD_REDUNDANT,
                    Messages.getMessage("PropertyRedundant",RfcConstants.JCO_REPOSITORY_PASSWD),
                    Severity.WARNING));
        }
        return vSet;
    }
}
