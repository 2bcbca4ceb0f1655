/*
 * Checks jco.client.delta by handing it to BitValueHelperValidator. When the value is present, it
 * must trim to 0 or 1.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;

import java.util.Properties;

public class RfcClientDeltaValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        BitValueHelperValidator val = new BitValueHelperValidator(RfcConstants.JCO_DELTA);
        return val.validate(destination);
    }
}
