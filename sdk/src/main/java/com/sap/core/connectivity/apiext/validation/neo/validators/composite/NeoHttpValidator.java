/*
 * Assembles the validator set for Neo destinations of type HTTP by handing nine sub-validators to
 * the HttpValidator base class as one array from the no-argument constructor. The array combines
 * Neo-specific checks for authentication, user, password and additional properties with shared key
 * store, proxy type and token service key store checks, each shared one given the destination type
 * label "HTTP".
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.composite;

import com.sap.core.connectivity.apiext.validation.neo.validators.http.NeoAdditionalPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.http.NeoAuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.http.NeoPasswordValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.http.NeoUserValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.KeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.KeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.HttpValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.ProxyTypeValidator;

/**
 * Neo implementation of {@link HttpValidator}
 *
 */
public class NeoHttpValidator extends HttpValidator {

	public NeoHttpValidator() {
		// Authentication is built with allowEmpty false and the password check with okIfEmpty
		// true, while the additional properties check gets commonValidatorsOnly false.
		super(new Validator[] { 
				new NeoAuthenticationValidator(false), new NeoUserValidator(),
				new NeoPasswordValidator(true), new NeoAdditionalPropertiesValidator(false),
				new KeyStoreLocationValidator("HTTP"), new KeyStorePasswordValidator("HTTP"),
				new ProxyTypeValidator(),
				new TokenServiceKeyStoreLocationValidator("HTTP"), new TokenServiceKeyStorePasswordValidator("HTTP")
				});
	}
}
