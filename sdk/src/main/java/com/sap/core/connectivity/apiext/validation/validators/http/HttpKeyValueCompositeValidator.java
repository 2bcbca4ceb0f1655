/*
 * Configures the shared key/value composite check for HTTP destination keys. A key must start with
 * a letter and may continue with letters, digits and the listed punctuation, and each of the two
 * rules reports under its own message key.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.AbstractKeyValueCompositeValidator;

public class HttpKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator {

	private static final String START_ERROR_MESSAGE_KEY = "HttpKeyDoesNotMatchRegExStart";
	private static final String CONTENT_ERROR_MESSAGE_KEY = "KeyDoesNotMatchHttpKeyRegEx";

	public HttpKeyValueCompositeValidator(boolean shouldCheckValue) {
		super("^[a-zA-Z].*$", "[a-zA-Z][a-zA-Z0-9-_\\.]*", shouldCheckValue,
				"password", START_ERROR_MESSAGE_KEY, CONTENT_ERROR_MESSAGE_KEY);
	}
}
