/*
 * Configures the composite key/value validator for RFC destinations. Its start pattern requires
 * keys beginning with "jco.client." or "jco.destination.". Its content pattern allows only
 * lowercase letters, digits, hyphen, underscore and dot.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.validators.common.AbstractKeyValueCompositeValidator;

public class RfcKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator {

    private static final String START_ERROR_MESSAGE_KEY = "RfcKeyDoesNotMatchRegExStart";
    private static final String CONTENT_ERROR_MESSAGE_KEY = "KeyDoesNotMatchRegExContent";

    public RfcKeyValueCompositeValidator(boolean shouldCheckValue) {
        // Example: "jco.client.ashost" fits the start pattern, while "JCO.client.ashost" and
        // "jco.server.x" do not, because the match is case-sensitive.
        super("^(jco\\.)(client\\.|destination\\.).*",
                "[a-z0-9-_\\.]*",
                shouldCheckValue, "passwd", START_ERROR_MESSAGE_KEY, CONTENT_ERROR_MESSAGE_KEY
        );
    }

}
