package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.ValidValuesFormatter;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.Set;

/**
 * Validates a file path and according to the file extension (last letters in the
 * file path after last dot).
 * 
 *
 */
public class FilePathValidator extends Validator {

	private String propertyKey;
	private Set<String> customAllowedExtensions;

	/**
	 * In this constructor the valid file extensions are taken from the passed custom allowed
	 * extensions.
	 * 
	 * @param propertyName
	 *            the name of the property key for which the validation is being
	 *            performed, value to be validated needs to be a valid path to a file with
	 *            extension from customAllowedExtensions
	 * @param customAllowedExtensions
	 *            allowed extensions for the file defined by the path in the properties value
	 */
	public FilePathValidator(String propertyName, Set<String> customAllowedExtensions) {
		if (propertyName == null) {
			throw new IllegalArgumentException(
					"Cannot validate properties. The property name passed to validator is null.");
		}
		// At least one extension is required. Only the file's extension is lowercased, not the
		// set, so entries must be lowercase to ever match.
		if(customAllowedExtensions == null || customAllowedExtensions.isEmpty()){
			throw new IllegalArgumentException(
				"Cannot validate properties. The allowed extensions passed to validator missing.");
		}
		
		this.propertyKey = propertyName.trim();
		this.customAllowedExtensions = customAllowedExtensions;
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		if (properties.containsKey(propertyKey)) {
			String value = properties.getProperty(propertyKey).trim();

			try {
				// After trimming, only an empty value matches here. Raising URISyntaxException
				// reports it as an invalid path, like any other syntax error.
				if (value.matches("[ ]*")) {
					throw new URISyntaxException(value, "Input cannot be empty");
				}

				// only syntax will be checked
				new URI(value);

				// the path's last part after the last occurrence of "." is
				// considered as extension
				File file = new File(value);
				// The extension is the text after the last dot of the file name only. For example,
				// "keys/store.JKS" gives "JKS", checked as "jks", while "keys.d/store" has no
				// extension.
				String extension = null;
				int fileExtensionPosition = file.getName().lastIndexOf(".");
				if (fileExtensionPosition != -1) {
					extension = file.getName().substring(fileExtensionPosition + 1);
				}

				// report error if extension is missing
				if (extension == null) {
					// A missing extension returns at once, without the allowed-extension check.
					violations.add(new Violation(ViolationType.FILE_EXTENSION_MISSING, Messages.getMessage("FileExtensionMissing", propertyKey), Severity.ERROR));
					return violations;
				}
				// check extension against custom allowed extensions
				else {
					if (extension != null) { // extension valid only if not null and configured => also not null
						// A name ending in a dot, such as "store.", gives an empty extension
						// rather than null and is reported as not valid.
						if (!customAllowedExtensions.contains(extension.toLowerCase())) {
							violations.add(new Violation(ViolationType.FILE_EXTENSION_NOT_VALID, Messages.getMessage("FileExtensionNotValid", propertyKey, value, ValidValuesFormatter.format(customAllowedExtensions)), Severity.ERROR));
						}
					}
				}
			} catch (URISyntaxException e) {
				// Only URI syntax is checked and no file is opened. A path containing a space or a
				// backslash fails here.
				violations.add(new Violation(ViolationType.PATH_IS_NOT_VALID, Messages.getMessage("PathNotValid", propertyKey, value), Severity.ERROR));
			}
		}

		return violations;
	}
}
