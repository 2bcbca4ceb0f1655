/*
 * Builds the CF variant of the HTTP destination validator by handing HttpValidator a fixed list of
 * ten checks. The checks cover authentication, user, password, additional properties, key store
 * source, location and password, proxy type, and the token service key store location and
 * password.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.composite;

import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfAdditionalPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfAuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfKeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfKeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfKeyStoreSourceValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfPasswordValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfProxyTypeValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfTokenServiceKeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfTokenServiceKeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfUserValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.HttpValidator;

public class CfHttpValidator extends HttpValidator
{
	public CfHttpValidator()
	{
		// Arguments reach HttpValidator in this order. Authentication and additional properties
		// get initialCheck false, and the password check gets canBeEmpty true. The four store
		// location and password validators each receive "HTTP" as their type argument.
		super(		
				new CfAuthenticationValidator(false),
				new CfUserValidator(),
				new CfPasswordValidator(true),
				new CfAdditionalPropertiesValidator(false),
	            new CfKeyStoreSourceValidator(),				
				new CfKeyStoreLocationValidator("HTTP"),
				new CfKeyStorePasswordValidator("HTTP"),
				new CfProxyTypeValidator(),
				new CfTokenServiceKeyStoreLocationValidator("HTTP"),
				new CfTokenServiceKeyStorePasswordValidator("HTTP")
				);
	}
}
