/*
 * Checks the TrustStoreLocation property of a destination file through a FilePathValidator
 * restricted to jks, crt, cer and der.
 */
package com.sap.core.connectivity.config.cmd.validator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * TrustStore location validator.
 */
public class TrustStoreLocationValidator extends Validator {
	
	/**
	 * The allowed extensions of TrustStore files.
	 */
	public final static Set<String> ALLOWED_EXTENSIONS;
	static {
		Set<String> allowedExtensions = new HashSet<String>();
		
		// ConfigurationValidator merges these into its allowed upload extensions, so a .crt file
		// is uploaded as a store without property checks.
		Collections.addAll(allowedExtensions,"jks", "crt" , "cer", "der");
		
		ALLOWED_EXTENSIONS = Collections.unmodifiableSet(allowedExtensions);
	}
	
	public final static String PROPERTY_NAME = "TrustStoreLocation"; 

	private Validator pathValidator = new FilePathValidator(PROPERTY_NAME, TrustStoreLocationValidator.ALLOWED_EXTENSIONS);

	@Override
	public boolean proceedValidation(final Properties properties) {
		return pathValidator.validate(properties);
	}
}
