/*
 * Validates the Password property through CfAuthBasicValidator. A missing and an invalid value
 * both report PASSWORD_MISSING, and a redundant one reports PASSWORD_REDUNDANT.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class CfPasswordValidator extends CfAuthBasicValidator
{
    public CfPasswordValidator(boolean canBeEmpty)
    {
        super("Password",
                canBeEmpty,
                ViolationType.PASSWORD_MISSING,
                ViolationType.PASSWORD_MISSING,
                ViolationType.PASSWORD_REDUNDANT);
    }
}
