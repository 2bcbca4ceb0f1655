/*
 * Ties jco.client.client to the proxy type of an RFC destination through a nested validator chain
 * built in the constructor, with no logic of its own.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.SpecificValuePropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcClientProxyTypeValidator extends DecoratorValidator {

    public RfcClientProxyTypeValidator() {
        // The chain, from the outermost link in: an optional check on jco.destination.proxy_type,
        // then a specific-value check against the single value OnPremise, then a mandatory check
        // on jco.client.client that reports RFC_MISSING_PARAMETER. Adding a string to the array
        // widens the set of values the specific-value check accepts.
        super(new OptionalPropertyValidator("jco.destination.proxy_type",
                new SpecificValuePropertyValidator("jco.destination.proxy_type",
                        new String[] {
                                "OnPremise"
                        },
                        new MandatoryPropertyValidator("jco.client.client",
                                ViolationType.RFC_MISSING_PARAMETER))));
    }

}
