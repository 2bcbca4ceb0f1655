package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.common.AbstractKeyValueCompositeValidator;

/**
 * Wrapper for the AbstractKeyValueCompositeValidator validation for HTTP
 * Destinations.
 * 
 */
public class HttpKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator {
	public HttpKeyValueCompositeValidator(final boolean shouldCheckValue) {
		// The start pattern only requires a leading letter: "1key" fails it and "key" passes. The
		// content pattern then limits every later character.
		super("^[a-zA-Z].*$", "[a-zA-Z][a-zA-Z0-9-_\\.]*", shouldCheckValue, "password");
	}

	@Override
	protected String getStartErrorMessage() {
		// checks if the key starts with letter
		return "HttpKeyDoesNotMatchRegExStart";
	}

	@Override
	protected String getContentErrorMessage() {
		// checks if the key's content matches - starts with letter,
		// allowed characters are alphanumeric, hyphen, underscore and period
		return "KeyDoesNotMatchHttpKeyRegEx"; 
	}

}
