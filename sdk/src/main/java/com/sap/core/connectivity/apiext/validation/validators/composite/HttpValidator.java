/*
 * Assembles the HTTP destination check as a composite. Four checks shared by every HTTP flavor are
 * passed first, followed by the flavor's own validators, and the composite runs them all and
 * merges their findings. Subclasses pass their own list through the protected constructor; the
 * public one supplies the default flavor list.
 */
package com.sap.core.connectivity.apiext.validation.validators.composite;

import com.sap.core.connectivity.apiext.validation.utils.ValidatorArrayConcatenator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.validators.http.AdditionalPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.AuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.HttpKeyValueCompositeValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.KeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.KeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.PasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.ProxyTypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.UrlValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.UserValidator;

public class HttpValidator extends CompositeValidator {
	public HttpValidator() {
		// The default flavor list. AuthenticationValidator(false) takes its non-initial path,
		// which checks the full set of authentication types plus the
		// ClientCertificateAuthentication and PrincipalPropagation rules.
		// AdditionalPropertiesValidator(false) hands false on to its TrustAllValidator.
		this(
			new AuthenticationValidator(false),
			new UserValidator(),
			new PasswordValidator(true),
			new KeyStorePasswordValidator(),
			new KeyStoreLocationValidator(),
			new ProxyTypeValidator(),
			new AdditionalPropertiesValidator(false)
		);
	}

	/**
	 * The checks every flavor shares (key syntax, name, type and URL), then the flavor's own.
	 */
	protected HttpValidator(Validator... flavorValidators) {
		super(ValidatorArrayConcatenator.concatenateValidatorArrays(new Validator[] {
			new HttpKeyValueCompositeValidator(false), 
			new NameValidator(),
			new TypeValidator(CommonConstants.TYPE_HTTP),
			new UrlValidator() }, flavorValidators));
	}
}
