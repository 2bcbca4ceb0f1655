/*
 * Checks a path-valued property if it is present: the trimmed value must be non-empty, parse as a
 * java.net.URI, and name a file whose lowercased extension is in the allowed set. Any failure
 * yields exactly one violation, and an absent key is valid.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.Set;

/**
 * Validate value of file path-based property. Certain property has to reference
 * to an file on local drive and the path in its value represents file path
 * which should be valid
 */

public class FilePathValidator extends Validator {

	private String propertyKey;
	/**
	 * Compared against lowercased extensions, so entries must be lowercase to ever match.
	 */
	private Set<String> customAllowedExtensions;

	/**
	 * 
	 * @param propertyName
	 *            name of the property
	 * @param customAllowedExtensions
	 *            extensions allowed for the file
	 */
	public FilePathValidator(String propertyName,
			Set<String> customAllowedExtensions) {
		// Both arguments are required. An empty extension set would reject every path, so it is
		// refused up front.
		if (propertyName == null)
			throw new IllegalArgumentException(
					"Cannot validate properties. The property name passed to validator is null.");
		else if (customAllowedExtensions == null
				|| customAllowedExtensions.isEmpty()) {
			throw new IllegalArgumentException(
					"Cannot validate properties. The allowed extensions passed to validator missing.");
		}
		this.propertyKey = propertyName.trim();
		this.customAllowedExtensions = customAllowedExtensions;

	}

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		if (destinationProperties.containsKey(propertyKey)) {
			final String value = destinationProperties.getProperty(propertyKey)
					.trim();
			try {
				// After the trim, this matches only the empty string. Throwing here sends it to
				// the same PATH_IS_NOT_VALID report as a URI syntax error.
				if (value.matches("[ ]*")) {
					throw new URISyntaxException(value, "Input cannot be empty");
				}
				// create a URI instance in order to observe if a syntax error
				// exists. If so, URISyntaxException will be thrown
				new URI(value);
				File file = new File(value);
				final String extension;
				// The extension comes from the last dot of the file name only. "dir.v1/store.JKS"
				// gives "JKS", "dir.v1/store" has no dot in its name and is reported missing, and
				// "store." gives an empty extension that fails the allowed-set check.
				final int fileExtensionPosition = file.getName().lastIndexOf(
						".");
				if (fileExtensionPosition == -1) {
					extension = null;
				} else {
					extension = file.getName().substring(
							fileExtensionPosition + 1);
				}

				if (extension == null) {
					return ViolationSet.createViolationSet(new Violation(
							ViolationType.FILE_EXTENSION_MISSING, Messages
							.getMessage(
									"FileExtensionMissing",
									propertyKey), Severity.ERROR));
				}

				else if (!customAllowedExtensions.contains(extension
						.toLowerCase())) {
					return ViolationSet.createViolationSet(new Violation(
							ViolationType.FILE_EXTENSION_NOT_VALID, Messages
							.getMessage("FileExtensionNotValid",
									propertyKey, value, ValidValuesFormatter
									.format(customAllowedExtensions)),
									Severity.ERROR));
				}
			} catch (URISyntaxException e) {
				// The message arguments are the property key and the trimmed value.
				return ViolationSet.createViolationSet(new Violation(
						ViolationType.PATH_IS_NOT_VALID, Messages
								.getMessage("PathNotValid",
										this.propertyKey, value),
										Severity.ERROR));
			}

		}

		// Reached when the key is absent or the extension is allowed.
		return ViolationSet.emptyViolationSet();
	}
}
