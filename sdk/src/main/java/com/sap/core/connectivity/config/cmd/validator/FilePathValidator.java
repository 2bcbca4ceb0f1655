/*
 * Checks one property whose value names a file. If the key is absent the check passes. A present
 * value must be a non-blank URI whose last path segment ends in one of the given extensions,
 * compared case-insensitively.
 */
package com.sap.core.connectivity.config.cmd.validator;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.Set;

public class FilePathValidator extends Validator {

	private String propertyKey;

	private Set<String> customAllowedExtensions;

	public FilePathValidator(final String propertyName, Set<String> customAllowedExtensions) {
		if (propertyName == null) {
			throw new IllegalArgumentException("Cannot validate properties. The property name passed to validator is null.");
		}

		if (customAllowedExtensions == null || customAllowedExtensions.isEmpty()) {
			throw new IllegalArgumentException("Cannot validate properties. The allowed extensions passed to validator missing.");
		}

		this.propertyKey = propertyName.trim();
		this.customAllowedExtensions = customAllowedExtensions;
	}

	@Override
	public boolean proceedValidation(final Properties properties) {
		if (properties.containsKey(propertyKey)) {
			String value = properties.getProperty(propertyKey).trim();

			// Trimmed blank values fail, as do values that java.net.URI rejects, for example one
			// with a backslash or an inner space.
			try {
				// an empty value is rejected explicitly
                if(value.matches("[ ]*")){
					throw new URISyntaxException(value, "Input cannot be empty");	
				}
				new URI(value);
			} catch (URISyntaxException e) {
				return false;
			}
		} else {
			return true;
		}
		File file = new File(properties.getProperty(propertyKey).trim());

		// get extension
		String extension = null;
		// The extension comes from the last dot of the last name segment. certs/Trust.JKS gives
		// JKS, which is lowercased to jks and accepted; certs/trust gives none and fails.
		int fileExtensionPosition = file.getName().lastIndexOf(".");
		if (fileExtensionPosition != -1) {
			extension = file.getName().substring(fileExtensionPosition + 1);
		}

		if (extension != null && customAllowedExtensions.contains(extension.toLowerCase())) {
			return true;
		}
		return false;
	}
}
