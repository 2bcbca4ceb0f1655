/*
 * Assembles the validator for HTTP destinations: addSpecificValidators fills the inherited
 * validators list with a key/value composite, then name, type, URL, authentication, user,
 * password, key store and proxy checks, then a nested composite for additional properties. Each
 * call creates new validator instances.
 */
package com.sap.core.utils.destinations.validation.validators.composite;

import com.sap.core.utils.destinations.validation.validators.CompositeValidator;
import com.sap.core.utils.destinations.validation.validators.common.NameValidator;
import com.sap.core.utils.destinations.validation.validators.common.TypeValidator;
import com.sap.core.utils.destinations.validation.validators.http.AdditionalPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.http.AuthenticationValidator;
import com.sap.core.utils.destinations.validation.validators.http.HttpKeyValueCompositeValidator;
import com.sap.core.utils.destinations.validation.validators.http.KeyStoreLocationValidator;
import com.sap.core.utils.destinations.validation.validators.http.KeyStorePasswordValidator;
import com.sap.core.utils.destinations.validation.validators.http.PasswordValidator;
import com.sap.core.utils.destinations.validation.validators.http.ProxyTypeValidator;
import com.sap.core.utils.destinations.validation.validators.http.UrlValidator;
import com.sap.core.utils.destinations.validation.validators.http.UserValidator;

public class HttpValidator extends CompositeValidator {

    @Override
    protected void addSpecificValidators() {
        // This key/value composite is built with true, while the authentication and
        // additional-property checks below are built with false.
        validators.add(new HttpKeyValueCompositeValidator(true));
        validators.add(new NameValidator());
        // Fixes the accepted Type to exactly "HTTP", the same string the factory dispatches on to
        // return this class.
        validators.add(new TypeValidator("HTTP"));
        validators.add(new UrlValidator());
        // With false, the authentication check accepts the full allowed set plus its two
        // exceptional values rather than only the IDE set.
        validators.add(new AuthenticationValidator(false));
        validators.add(new UserValidator());
        validators.add(new PasswordValidator(true));
        validators.add(new KeyStorePasswordValidator());
        validators.add(new KeyStoreLocationValidator());
        validators.add(new ProxyTypeValidator());
        // false is forwarded only to the nested TrustAllValidator.
        validators.add(new AdditionalPropertiesValidator(false));
    }
}
