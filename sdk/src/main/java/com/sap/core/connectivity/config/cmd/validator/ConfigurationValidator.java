/*
 * Checks a local configuration file before it is uploaded and extracts the destination name it
 * declares. validate covers existence, directory and size. validateConnectivity adds the extension
 * check and, for non-keystore files, requires the Name and Type properties and delegates the
 * KeyStoreLocation and TrustStoreLocation checks to their validators. Failures go through
 * DumpHelper, which throws, so the first failing check ends the call with a CommandException coded
 * 300 to 305, or with a ParameterException for provider parameters. getDestinationName and
 * validateConnectivity share getFileExtension and isKeyStoreExtension, so a file skipped as a
 * keystore during validation also yields no name.
 */
package com.sap.core.connectivity.config.cmd.validator;

import com.sap.core.connectivity.config.cmd.Constants;
import com.sap.core.connectivity.config.cmd.helper.DumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConfigurationValidator {

	private Logger LOGGER = Logger.getLogger(this.getClass());

	private static final String CHARACTER_ENCODING = "UTF-8";

	/**
	 * The format arguments are, in order, the file path, the offending property name and its
	 * allowed extension set; the template is used for both store locations.
	 */
	private static final String KEYSTORE_LOCATION_ERROR_MESSAGE = "The parameter --localpath is invalid."
			+ "The provided file [%s] contains an invalid property."
			+ "The value of the property '%s' does not have an allowed extension. Allowed extensions are: %s.";
	
	/** The allowed extensions of configuration properties file. */
	public static final Set<String> ALLOWED_EXTENSIONS;
	static {
		// Union of the property-file, keystore and truststore extensions. jks appears in both
		// store sets but the set keeps it once, leaving nine entries, all lowercase to match
		// getFileExtension.
		Set<String> allowedExtensions = new HashSet<String>();

		Collections.addAll(allowedExtensions, "props", "properties", "txt");
		allowedExtensions.addAll(KeyStoreLocationValidator.ALLOWED_EXTENSIONS);
		allowedExtensions.addAll(TrustStoreLocationValidator.ALLOWED_EXTENSIONS);

		ALLOWED_EXTENSIONS = Collections.unmodifiableSet(allowedExtensions);
	}

	private KeyStoreLocationValidator keyStoreLocationValidator = new KeyStoreLocationValidator();
	private TrustStoreLocationValidator trustStoreLocationValidator = new TrustStoreLocationValidator();

	/**
	 * Validates if file with configuration exists, is a file itself, and does not exceed the file size constant.
	 * @param filePath the path to validate
	 */
	public void validate(final String filePath) throws CommandException {
		// Each check below throws through DumpHelper.error, so a missing file stops at code 300
		// and never reaches the size check.
		File file = new File(filePath);

		// check for nonexisting file
		if (!file.exists()) {
			LOGGER.debug("The specified configuration file " + filePath + " does not exist.");
			DumpHelper.error("The parameter --localpath is invalid. The file [" + filePath + "] could not be open.", 300);

		}
		// check for accidental directory upload
		if (file.isDirectory()) {
			LOGGER.debug("The specified configuration file " + filePath + " is a directory.");
			DumpHelper.error("Directory upload is not allowed." + "The provided value for --localpath points to a directory.", 301);

		}
		// file is too large
		if (file.length() > Constants.FILE_SIZE_LIMIT.intValue() * 1024 * 1024) {
			LOGGER.debug("The specified configuration file " + filePath + " is too large.");

			DumpHelper.error(new StringBuilder().append("The parameter --localpath is invalid.")
					.append("The size of the provided file [").append(filePath).append("] ")
					.append("is larger than the limit of ").append(Constants.FILE_SIZE_LIMIT).append(" megabyte(s).")
					.toString(), 302);
		}
	}

	/**
	 * Validates if provider parameters are valid 
	 */
	public void validateProviderParams(final String providerAccount, final String providerApplication){
		// Both absent means there is no provider target, and the check passes; once either is
		// given, both must be non-blank.
		if(providerAccount == null && providerApplication == null) {
			return;
		}
		if(providerAccount == null || providerAccount.trim().isEmpty()) {
			DumpHelper.paramError("The parameter --provider-account is invalid.", 400);
		}
		if(providerApplication == null || providerApplication.trim().isEmpty()) {
			DumpHelper.paramError("The parameter --provider-application is invalid.", 400);
		}
	}
	/**
	 * Validates if file with configuration has an allowed extension and, unless it is a keystore,
	 * is a destination property file with valid keystore and truststore locations.
	 * @param filePath the path to validate
	 */
	public void validateConnectivity(final String filePath) throws CommandException {
		File file = new File(filePath);

		// check for allowed extensions
		String fileExtension = getFileExtension(file);
		// A null extension, from a name with no dot, skips this check, so extensionless files pass
		// and are then read as properties.
		if (fileExtension != null && !ALLOWED_EXTENSIONS.contains(fileExtension)) {
			LOGGER.debug("The specified configuration file " + filePath + " does not have an allowed extension.");

			DumpHelper.error(new StringBuilder().append("The parameter --localpath is invalid.").append("The provided file [")
					.append(filePath).append("] ")
					.append("does not have an allowed extension. Allowed extensions are: ")
					.append(ALLOWED_EXTENSIONS.toString()).append(".")
					.append("Files with no extension are also allowed.")
					.toString(), 303);
		}

		// check for keystore presence
		if (isKeyStoreExtension(fileExtension)) {
			// is a keystore, no need to validate further
			return;
		}

		// Keystores such as a .p12 file have already returned above without being parsed. Anything
		// else, including .txt or extensionless files, must load as UTF-8 properties.
		Properties destinationProperties = new Properties();
		InputStreamReader reader = null;

		try {
			reader = new InputStreamReader(new FileInputStream(file), CHARACTER_ENCODING);
			destinationProperties.load(reader);

			// check for required properties presence
			if (!destinationProperties.containsKey("Name")
					|| !destinationProperties.containsKey("Type")) {

				// Only the presence of the Name and Type keys is checked, not their values.
				DumpHelper.error(new StringBuilder().append("The parameter --localpath is invalid.")
						.append("The provided file [").append(filePath).append("] ")
						.append("does not contain required properties for a destination file. ")
						.append("Destination files should always have properties: ")
						.append("Name").append(" and ")
						.append("Type").append(".")
						.toString(), 304);
			}

			// validate keystore location
			if (!keyStoreLocationValidator.validate(destinationProperties)) {
				// A failing location check reuses the shared template, naming KeyStoreLocation and
				// the jks, p12, pfx set; the truststore check below does the same with its own
				// name and set.
				DumpHelper.error(String.format(KEYSTORE_LOCATION_ERROR_MESSAGE, filePath, KeyStoreLocationValidator.PROPERTY_NAME, KeyStoreLocationValidator.ALLOWED_EXTENSIONS), 304);
				
			}
			// validate truststore location
			if (!trustStoreLocationValidator.proceedValidation(destinationProperties)) {
				DumpHelper.error(String.format(KEYSTORE_LOCATION_ERROR_MESSAGE, filePath, TrustStoreLocationValidator.PROPERTY_NAME, TrustStoreLocationValidator.ALLOWED_EXTENSIONS), 304);
			}
		} catch (IOException e) {
			// Reached when the file cannot be opened or read; the reader may still be null then,
			// which the finally block allows for.
			DumpHelper.error(new StringBuilder().append("The parameter --localpath is invalid.")
					.append("The provided file [").append(filePath).append("] ")
					.append("could not be loaded as a properties file,")
					.append(" due to: ").append(e.getMessage()).append(".")
					.toString(), 305);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LOGGER.debug("Could not close a reader to the properties file: ", e);
				}
			}
		}
	}

	/**
	 * Takes the text after the last dot of the file name, lowercased: Dest.PROPERTIES gives
	 * properties, a.tar.gz gives gz, and a name with no dot gives null.
	 */
	private String getFileExtension(final File file) {
		String fileExtension = null;
		String fileName = file.getName();

		int fileExtensionPosition = fileName.lastIndexOf(".");

		if (fileExtensionPosition != -1) {
			fileExtension = fileName.substring(fileExtensionPosition + 1).toLowerCase();
		}

		return fileExtension;
	}

	/**
	 * A null extension yields false, since neither set holds null, so extensionless files are
	 * treated as property files.
	 */
	private boolean isKeyStoreExtension(final String extension) {
		return KeyStoreLocationValidator.ALLOWED_EXTENSIONS.contains(extension)
				|| TrustStoreLocationValidator.ALLOWED_EXTENSIONS.contains(extension);

	}

	/**
	 * Returns destination names for a destination property file. Returns empty string
	 * for all other properties files and keystores.
	 *
	 * @param file the file to read
	 *
	 * @return the destination name from the property file.
	 */
	public String getDestinationName(final File file) {
		String fileExtension = getFileExtension(file);
		// Keystore and truststore files yield an empty name, which PutAction replaces with the
		// file name.
		if (isKeyStoreExtension(fileExtension)) {
			// is a keystore
			return "";
		}

		Properties properties = new Properties();
		InputStreamReader reader = null;

		try {
			reader = new InputStreamReader(new FileInputStream(file), CHARACTER_ENCODING);
			properties.load(reader);

			// get Name for required property file
			if (properties.containsKey("Name")) {
				return properties.getProperty("Name");
			}
		} catch (final IOException e) {
			DumpHelper.error(new StringBuilder().append("The parameter --localpath is invalid.")
					.append("The provided file [").append(file.getName()).append("] ")
					.append("could not be loaded as a properties file,")
					.append(" due to: ").append(e.getMessage()).append(".").toString(), 305);
		} catch (final IllegalArgumentException iae) {
			// Properties.load throws IllegalArgumentException for a malformed Unicode escape; that
			// case becomes a CommandException with code 305, like a read failure.
			String invalidFileMessage = String.format("The provided file [%s] is not valid properties file", file.getName());
			DumpHelper.error("The parameter --localpath is invalid." + invalidFileMessage, 305);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					LOGGER.debug("Could not close a reader to the properties file: ", e);
				}
			}
		}
		// Reached for property files without a Name key; PutAction then uses the file name as the
		// part name.
		return "";
	}
}
