/*
 * Key-name rules for RFC destinations. Keys must start with "jco.client." or "jco.destination.",
 * so "jco.client.user" passes and "jco.server.x" fails the start pattern.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.validators.common.AbstractKeyValueCompositeValidator;

public class RfcKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator
{
    public RfcKeyValueCompositeValidator(boolean shouldCheckValue)
    {
        // Here "passwd" takes the place where the mail validator passes an empty string.
        super("^(jco\\.)(client\\.|destination\\.).*", "[a-z0-9-_\\.]*",
              shouldCheckValue, "passwd");
    }

    @Override
    protected String getStartErrorMessage()
    {
        return "RfcKeyDoesNotMatchRegExStart";
    }

    @Override
    protected String getContentErrorMessage()
    {
        return "KeyDoesNotMatchRegExContent";
    }
}
