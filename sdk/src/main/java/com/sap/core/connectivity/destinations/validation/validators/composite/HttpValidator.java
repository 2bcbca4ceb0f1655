/*
 * Builds the validator used for HTTP destinations: addSpecificValidators appends eleven checks to
 * the inherited validators list, and DestinationValidatorFactory.getValidator returns a new
 * HttpValidator only when the Type string is exactly "HTTP".
 */
package com.sap.core.connectivity.destinations.validation.validators.composite;

import com.sap.core.connectivity.destinations.validation.validators.CompositeValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.NameValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.AdditionalPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.AuthenticationValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.HttpKeyValueCompositeValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.KeyStoreLocationValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.KeyStorePasswordValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.PasswordValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.ProxyTypeValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.UrlValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.UserValidator;

/**
 * Composite validator intended for validation of HTTP Type destinations.
 */
public class HttpValidator extends CompositeValidator {

	@Override
	protected void addSpecificValidators() {
		validators.add(new HttpKeyValueCompositeValidator(true));
		// Name must be 1 to MAX_NAME_LENGTH characters after trimming and must match the regex of
		// letters, digits, underscores and dashes with an optional case-insensitive .props or
		// .properties suffix, so "my-dest.PROPERTIES" passes and "my dest" fails.
		validators.add(new NameValidator());
		// The trimmed Type must equal "HTTP" case-sensitively: " HTTP " passes, while "http" fails
		// with TYPE_NOT_VALID.
		validators.add(new TypeValidator("HTTP"));
		validators.add(new UrlValidator());
		validators.add(new AuthenticationValidator(false));
		validators.add(new UserValidator());
		validators.add(new PasswordValidator(true));
		validators.add(new KeyStorePasswordValidator());
		validators.add(new KeyStoreLocationValidator());
		validators.add(new ProxyTypeValidator());
		validators.add(new AdditionalPropertiesValidator(false));
	}
}
