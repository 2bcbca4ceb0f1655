/*
 * Validates the token service key store password for HTTP or MAIL destinations. proceedValidation
 * first enforces one rule of its own. When the key store location has the extension jks, pfx or
 * p12, a password containing at least one non-whitespace character must be present. If it is not,
 * a single missing violation is returned and the inherited checks are skipped. In all other cases
 * it falls through to StorePasswordValidator, which receives the same HTTP or MAIL key store utils
 * as the location validator, built against the password property name.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.utils.FileUtil;
import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 
 * Validator for checking key store password property
 * 
 * 
 */
public class TokenServiceKeyStorePasswordValidator extends StorePasswordValidator {

	private static final Set<String> SUPPORTED_CERTIFICATES_WITH_REQUIRED_PASSWORD = new HashSet<String>(3);
	static {
		Collections.addAll(SUPPORTED_CERTIFICATES_WITH_REQUIRED_PASSWORD, "jks", "pfx", "p12");
	}

	/**
	 * 
	 * @param type
	 *            HTTP or MAIL
	 */
	public TokenServiceKeyStorePasswordValidator(final String type) {
		super(type, "tokenService.KeyStorePassword",
				ViolationType.TOKEN_SERVICE_KEY_STORE_PASSWORD_REDUNDANT,
				ViolationType.TOKEN_SERVICE_KEY_STORE_PASSWORD_MISSING,
				Severity.ERROR);
	}

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		if (properties.containsKey("tokenService.KeyStoreLocation")) {
			final String tokenServiceKeyStoreLocation = properties.getProperty("tokenService.KeyStoreLocation").trim();
			final String keyStoreExtension = FileUtil.getExtension(tokenServiceKeyStoreLocation);

			// Example: location 'certs/client.p12' with password '   ' fails, because trimming
			// leaves an empty string that the pattern cannot match, since it needs one
			// non-whitespace character. Location 'client.pem' skips this rule entirely.
			if (SUPPORTED_CERTIFICATES_WITH_REQUIRED_PASSWORD.contains(keyStoreExtension)
					&& (!properties.containsKey(storePassword)
							|| !properties.getProperty(storePassword).trim().matches("(?s).*\\S.*"))) {
				return ViolationSet.createViolationSet(new Violation(storePasswordMissing,
						Messages.getMessage(properties, "PropertyMissing", storePassword),
						severityStorePasswordMissing));
			}
		}

		return super.proceedValidation(properties);
	}

	@Override
	protected StoreUtilAbstract createStoreUtil(final String type, final Properties properties,
			final String storePassword, final ViolationType storePasswordRedundant) {
		// The util receives the password property name in place of a store property, so its
		// redundancy checks look at whether the password key is present.
		if (type.equals("HTTP")) {
			return createTokenServiceKeyStoreHTTP(properties, storePassword, storePasswordRedundant);
		} else if ("MAIL".equals(type)) {
			return createTokenServiceKeyStoreMAIL(properties, storePassword, storePasswordRedundant);
		} else {
			throw new IllegalArgumentException("Unsupported type: " + type);
		}
	}

	protected TokenServiceKeyStoreUtilHTTP createTokenServiceKeyStoreHTTP(final Properties properties,
			final String storePassword, final ViolationType storePasswordRedundant) {
		return new TokenServiceKeyStoreUtilHTTP(properties, storePassword, storePasswordRedundant);
	}

	protected TokenServiceKeyStoreUtilMAIL createTokenServiceKeyStoreMAIL(final Properties properties,
			final String storePassword, final ViolationType storePasswordRedundant) {
		return new TokenServiceKeyStoreUtilMAIL(properties, storePassword, storePasswordRedundant);
	}
}
