/*
 * Configures the shared key/value composite validator with RFC key patterns and RFC-specific
 * message keys.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.validators.common.AbstractKeyValueCompositeValidator;

public class RfcKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator {	

	public RfcKeyValueCompositeValidator(boolean shouldCheckValue) {
		// The start pattern needs the prefix "jco.client." or "jco.destination.":
		// "jco.client.user" matches, "jco.server.x" does not.
		super("^(jco\\.)(client\\.|destination\\.).*", "[a-z0-9-_\\.]*", shouldCheckValue, "passwd");
	}

	@Override
	protected String getStartErrorMessage() {
		return "RfcKeyDoesNotMatchRegExStart";
	}

	@Override
	protected String getContentErrorMessage() {
		return "KeyDoesNotMatchRegExContent";
	}
}
