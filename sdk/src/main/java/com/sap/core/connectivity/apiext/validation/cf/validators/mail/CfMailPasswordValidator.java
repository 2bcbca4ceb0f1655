/*
 * Checks Password via CfMailAuthBasicValidator; under OAuth2Password a blank Password is reported
 * as PASSWORD_MISSING, the same as a missing one.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.mail;

import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class CfMailPasswordValidator extends CfMailAuthBasicValidator {
    public CfMailPasswordValidator(boolean canBeEmpty) {
        super("Password", canBeEmpty, ViolationType.PASSWORD_MISSING, ViolationType.PASSWORD_MISSING, ViolationType.PASSWORD_REDUNDANT);
    }
}
