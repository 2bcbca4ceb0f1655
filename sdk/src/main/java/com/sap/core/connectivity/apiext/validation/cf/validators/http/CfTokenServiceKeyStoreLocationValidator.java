/*
 * Specialises the shared token service key store location check in two ways. It gives the base
 * validator the allowed key store extension set from CfHttpConstants. It also overrides both
 * factory methods so that they build Cf helper objects for HTTP and for mail. The properties, the
 * location value and the redundancy violation type reach those helpers unchanged, so the rules
 * about where a key store location may appear sit in the helper classes, not here.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.cf.validators.http.consts.CfHttpConstants;
import com.sap.core.connectivity.apiext.validation.cf.validators.mail.CfTokenServiceKeyStoreUtilMAIL;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreUtilHTTP;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreUtilMAIL;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Class to validate tokenServiceKeyStoreLocation property
 *
 */
public class CfTokenServiceKeyStoreLocationValidator extends TokenServiceKeyStoreLocationValidator {

	public CfTokenServiceKeyStoreLocationValidator(final String authenticationType) {
		// The extension set is fixed when the validator is built; the authentication type is
		// passed through to the base class exactly as given.
		super(authenticationType, CfHttpConstants.allowedKeyStoreExtensionsCf);
	}

	@Override
	protected TokenServiceKeyStoreUtilHTTP createTokenServiceKeyStoreHTTP(final Properties properties,
			final String tokenServiceKeyStoreLocationHTTP, final ViolationType tokenServiceKeyStoreLocationRedundant) {
		return new CfTokenServiceKeyStoreUtilHTTP(properties, tokenServiceKeyStoreLocationHTTP,
				tokenServiceKeyStoreLocationRedundant);
	}

	@Override
	protected TokenServiceKeyStoreUtilMAIL createTokenServiceKeyStoreMAIL(final Properties properties,
			final String tokenServiceKeyStoreLocationMAIL, final ViolationType tokenServiceKeyStoreLocationRedundant) {
		return new CfTokenServiceKeyStoreUtilMAIL(properties, tokenServiceKeyStoreLocationMAIL,
				tokenServiceKeyStoreLocationRedundant);
	}
}
