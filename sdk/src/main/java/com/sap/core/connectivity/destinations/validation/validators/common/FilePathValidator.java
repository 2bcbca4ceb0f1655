package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 
 * Validates the path of a certain file.
 * 
 */
public class FilePathValidator extends Validator{
	
	/**
	 * Default set of the allowed file extensions.
	 */
	public static Set<String> allowedExtensions = new HashSet<String>();
	static {
	    // Shared by the single-argument constructor, and holds only "jks".
	    Collections.addAll(allowedExtensions, new String[] {
	    		CommonConstants.JKS_EXTENSION});
	}

	/**
	 * Name of the property to be validated.
	 */
	private String propertyKey;
	
	/**
	 * Set of file extensions the extension of the file specified by
	 * <code>propertyKey</code> is checked against.
	 */
	private Set<String> customAllowedExtensions;

	/**
	 * Constructor of the class.
	 * 
	 * @param propertyName The key of the property, which value is to
	 *        be checked for valid file path configuration.
	 *        <p>
	 *        Usage of the constructor is not recommended, as it relies 
	 *        the tested objects to have hardcoded restrictions only for 
	 *        .jks extension. This constructor exists only for backwards 
	 *        compatibility.
	 *  </p>
	 * @deprecated This constructor exists only for backwards compatibility and shouldn't be used. 
	 */
	@Deprecated
	public FilePathValidator(String propertyName){
		// Passes the shared static set, so any change to allowedExtensions affects every instance
		// built this way.
		this(propertyName, allowedExtensions);
		
	}
	
	/**
	 * Constructor of the class.
	 * 
	 * @param propertyName The key of the property, which value is to
	 *        be checked for valid file path configuration.
	 *
	 * @param customAllowedExtensions The set of custom allowed extensions to override the
	 * 		  default ones.
	 * 
	 */
	public FilePathValidator(String propertyName, Set<String> customAllowedExtensions){
		
		if(propertyName == null)
			throw new IllegalArgumentException("Cannot validate properties. The property name passed to validator is null.");
		
		// An empty set would reject every extension, so it is refused at construction.
		if(customAllowedExtensions == null || customAllowedExtensions.isEmpty())
			throw new IllegalArgumentException("Cannot validate properties. The allowed extensions passed to validator missing.");

		propertyKey = propertyName.trim();
		// The set is kept by reference, not copied, so later changes to it change what passes.
		// Entries must be lower case, since the extension is lower-cased before lookup.
		this.customAllowedExtensions = customAllowedExtensions;
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * Validates if the value of a given property represents a valid file path
	 * with an allowed extension. 
	 * 
	 * 	The accepted file extensions are the ones in the custom allowed extensions, 
	 *  provided during the instantiation of the class.
	 * <p>Violations(warnings/errors) handled by the proceedValidation method:
	 * <code><ul>
	 * <li>PATH_IS_NOT_VALID</li> 
	 * <li>FILE_EXTENSION_MISSING</li>
	 * <li>FILE_EXTENSION_NOT_VALID</li>
	 * </ul></code>
	 * </p>
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		// An absent property yields no violations. Presence is not required here.
		if(properties.containsKey(propertyKey)){
			
			String value = properties.getProperty(propertyKey).trim();
			String extension = null;
			
			try{
				
				// After the trim above, this matches only an empty value. The thrown exception
				// routes it to the path-invalid violation in the catch below.
				if(value.matches("[ ]*"))
					throw new URISyntaxException(value, "Input cannot be empty");
				
				// Used only as a syntax check, and the parsed URI is discarded. Any value the URI
				// parser rejects, such as one containing a space, is reported as an invalid path.
				new URI(value);
				File file = new File(value);
	
				// Only the last path segment is inspected: "dir.v2/keystore" has no extension,
				// "ks.JKS" gives "JKS", ".jks" gives "jks", and "ks." gives an empty extension
				// that fails the allowed-set check.
				int fileExtensionPosition = file.getName().lastIndexOf(".");
			
				if(fileExtensionPosition != -1)
					extension = file.getName().substring(fileExtensionPosition + 1);
				
				// At most one violation is returned, since each failing branch returns at once.
				if(extension == null){
					violations.add(new Violation(ViolationType.FILE_EXTENSION_MISSING, Messages
							.getMessage("FileExtensionMissing", propertyKey), Severity.ERROR));
					return violations;
				}
				if (extension != null && !customAllowedExtensions.contains(extension.toLowerCase())) {

					violations.add(
							new Violation(ViolationType.FILE_EXTENSION_NOT_VALID, Messages.getMessage(
									"FileExtensionNotValid", propertyKey, value, ValidValuesFormatter
									.format(customAllowedExtensions)), Severity.ERROR));
					return violations;
				}
				
			}catch (URISyntaxException e) {
				violations.add(new Violation(ViolationType.PATH_IS_NOT_VALID,
						Messages.getMessage("PathNotValid", propertyKey, value), Severity.ERROR));
				return violations;
			}
		}
		return violations;
	}

	
}
