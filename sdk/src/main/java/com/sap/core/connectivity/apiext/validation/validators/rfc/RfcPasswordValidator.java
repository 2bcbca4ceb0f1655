/*
 * Validates jco.client.passwd only for destinations that set jco.client.user. It runs the basic
 * checks first, then rejects passwords longer than RfcConstants.MAX_RFC_PASSWD_LENGTH.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcPasswordValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        // 1. Check whether the username is set.
        // 2. Password must be specified.
        ViolationSet vs = new ViolationSet();

        // Without a user the password is not examined at all, and the empty set is returned.
        if (!destinationProperties.containsKey("jco.client.user")) {
            return vs;
        }

        BasicPropertiesValidator bp = new BasicPropertiesValidator("jco.client.passwd", true,
                ViolationType.RFC_MISSING_PARAMETER, false);

        vs.addSet(bp.validate(destinationProperties));
        // The length check needs a value that passed the basic checks, so errors found there are
        // returned alone.
        if (vs.hasErrors()) {
            return vs;
        }

        String password = destinationProperties.getProperty("jco.client.passwd");
        // The raw value is measured without trimming, unlike the client and system number checks,
        // so spaces count. A password exactly at the maximum passes, and one character more adds
        // RFC_TOO_LONG_PASS. The message names only the property, never the password.
        if (password.length() > RfcConstants.MAX_RFC_PASSWD_LENGTH) {
            vs.add(new Violation(ViolationType.RFC_TOO_LONG_PASS,
                    Messages.getMessage("RfcPasswdTooLong", "jco.client.passwd"), Severity.ERROR));
        }

        return vs;
    }

}
