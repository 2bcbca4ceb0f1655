/*
 * Checks jco.client.trace through BitValueHelperValidator. When it is present, its trimmed value
 * has to be exactly 0 or 1.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;

import java.util.Properties;

public class RfcClientTraceValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        BitValueHelperValidator val = new BitValueHelperValidator(RfcConstants.JCO_TRACE);
        return val.validate(destination);
    }
}
