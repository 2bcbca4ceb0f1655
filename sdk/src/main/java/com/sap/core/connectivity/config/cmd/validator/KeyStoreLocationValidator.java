/*
 * Checks the KeyStoreLocation property of a destination file through a FilePathValidator
 * restricted to jks, p12 and pfx.
 */
package com.sap.core.connectivity.config.cmd.validator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Keystore location validator.
 */
public class KeyStoreLocationValidator extends Validator {
	
	/**
	 * The allowed extensions of keystore files.
	 */
	public final static Set<String> ALLOWED_EXTENSIONS;
	static {
		Set<String> allowedExtensions = new HashSet<String>();
		
		// ConfigurationValidator also folds these into its upload extension list and treats files
		// with them as keystores.
		Collections.addAll(allowedExtensions, "jks", "p12", "pfx");
		
		ALLOWED_EXTENSIONS = Collections.unmodifiableSet(allowedExtensions);
	}
	

	public final static String PROPERTY_NAME = "KeyStoreLocation";

	private Validator pathValidator = new FilePathValidator(PROPERTY_NAME, KeyStoreLocationValidator.ALLOWED_EXTENSIONS);

	@Override
	public boolean proceedValidation(final Properties properties) {
		return pathValidator.validate(properties);
	}
}
