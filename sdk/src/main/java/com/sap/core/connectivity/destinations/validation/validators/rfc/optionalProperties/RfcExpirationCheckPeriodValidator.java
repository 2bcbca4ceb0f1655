/*
 * Checks jco.destination.expiration_check_period through PositiveIntegerHelperValidator. When it
 * is set, the trimmed value must be 0 or a number without leading zeros.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;

import java.util.Properties;

public class RfcExpirationCheckPeriodValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        Validator val = new PositiveIntegerHelperValidator(RfcConstants.JCO_EXPIRATION_PERIOD);
        return val.validate(destination);
    }
}
