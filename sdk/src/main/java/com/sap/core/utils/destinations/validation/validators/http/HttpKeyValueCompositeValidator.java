package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.common.AbstractKeyValueCompositeValidator;

/**
 * This validator deals with the key-value format of HTTP destination properties.
 * Keys must start with a letter and match the HTTP key format.
 * 
 */

public class HttpKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator {

	public HttpKeyValueCompositeValidator(boolean shouldCheckValue) {
		// The first pattern only checks that the key starts with a letter; the second checks the
		// whole key. For example, "User" passes both, while "1User" fails the start pattern.
		super("^[a-zA-Z].*$", "[a-zA-Z][a-zA-Z0-9-_\\.]*", shouldCheckValue, "password");
		
	}
	
	
	
	/**
	 * These return message keys, not message text.
	 */
	@Override
	protected String getStartErrorMessage() {
		return "HttpKeyDoesNotMatchRegExStart";
	}
	@Override
	protected String getContentErrorMessage() {
		return "KeyDoesNotMatchHttpKeyRegEx";
	}
	
}
