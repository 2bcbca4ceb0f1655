/*
 * Checks User via CfMailAuthBasicValidator with canBeEmpty false; under OAuth2Password a blank
 * User yields USER_NOT_VALID.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.mail;

import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class CfMailUserValidator extends CfMailAuthBasicValidator {
    public CfMailUserValidator() {
        super("User", false, ViolationType.USER_MISSING, ViolationType.USER_NOT_VALID, ViolationType.USER_REDUNDANT);
    }
}
