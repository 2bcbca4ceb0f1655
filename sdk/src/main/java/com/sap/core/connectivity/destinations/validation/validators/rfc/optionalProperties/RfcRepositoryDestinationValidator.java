/*
 * Checks the optional repository destination setting. Its trimmed value is run through the same
 * NameValidator used for destination names, and the resulting violations are returned.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.NameValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;

import java.util.Properties;

public class RfcRepositoryDestinationValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        ViolationSet vSet = new ViolationSet();

        if (!destination.containsKey(RfcConstants.JCO_REPOSITORY_DEST)){
            // An absent setting gives an empty set. This return also keeps trim below away from
            // the null that getProperty returns for a missing key.
            return vSet;
        }

        String repositoryDest = destination.getProperty(RfcConstants.JCO_REPOSITORY_DEST).trim();
        NameValidator nameValidator = new NameValidator();
        // NameValidator reads the name from its own Properties under the key Name, so the value
        // goes into a fresh Properties object rather than the destination.
        Properties prop = new Properties();
        prop.put("Name", repositoryDest);
        vSet.addSet(nameValidator.validate(prop));

        return vSet;
     }
}
