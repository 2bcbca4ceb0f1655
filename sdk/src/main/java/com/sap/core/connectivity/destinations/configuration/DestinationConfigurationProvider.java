/*
 * Validates destination names and turns raw configurations from the injected reader into checked
 * ones. The Type property of each configuration is parsed, and the properties are checked by the
 * validator for that type. Only after that check does the configuration get its type set, so
 * callers receive a typed, validated object or an exception. The bulk read processes each entry
 * the same way, logs and drops the ones that fail, and throws when none remain. Key stores are
 * chosen by file extension, read as a stream through the reader and built by KeyStoreUtil.
 */
package com.sap.core.connectivity.destinations.configuration;

import com.sap.core.connectivity.destinations.validation.DestinationValidation;
import com.sap.core.connectivity.destinations.validation.DestinationValidation.DestinationType;
import com.sap.core.connectivity.destinations.validation.DestinationValidationFactory;
import com.sap.core.connectivity.destinations.validation.ValidationDestinationRuntimeException;
import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Implementation for interaction with the destination configuration
 * 
 *
 */
public class DestinationConfigurationProvider implements ConfigurationProvider {
	
	private static final Logger log = Logger.getLogger(DestinationConfigurationProvider.class);
	
	/**
	 * Sole source of configurations and key store streams, fixed at construction.
	 */
	private final DestinationConfigurationReader configurationReader;
	
	//Allows only letters, digits, underscores and dashes.	
	private final String pattern = "^([A-Za-z0-9-_]+)$";
	/**
	 * Template for every name error: the name, then the reason. For example, an empty name gives
	 * "Destination name:  is not valid. Name can not be empty."
	 */
	private final String ERR_MESSAGE_WRONG_DEST_NAME = "Destination name: %s is not valid. %s";
	private final String ERR_MESSAGE_EMPTY_DEST_NAME = "Name can not be empty.";
	private final String ERR_MESSAGE_LONG_DEST_NAME = "Name length must not exceed 200 characters.";
	private final String ERR_MESSAGE_INVALID_CHARS_IN_DEST_NAME = "Name may contain only word characters (letters, digits, underscores) and dashes.";
	
	public DestinationConfigurationProvider(DestinationConfigurationReader configurationReader) {
		this.configurationReader = configurationReader;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.core.connectivity.destinations.configuration.ConfigurationProvider#getDestinationConfiguration(java.lang.String)
	 */	
	@Override
	public DestinationConfiguration getDestinationConfiguration(String name) throws DestinationConfigurationException {
		
		// Runs before the read, so a name with dots, slashes or any other character outside the
		// pattern never reaches the reader.
		validateConfigurationName(name);
		
		return processDestinationConfiguration(configurationReader.readDestinationConfiguration(name));
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.core.connectivity.destinations.configuration.ConfigurationProvider#getDestinationConfigurations()
	 */
	@Override
	public Map<String, DestinationConfiguration> getDestinationConfigurations() throws DestinationConfigurationException {
		Map<String,DestinationConfiguration> configurationMap = configurationReader.readDestinationConfigurations();
		Map<String, DestinationConfiguration> result = new HashMap<String, DestinationConfiguration>(configurationMap.size());
		for (Map.Entry<String, DestinationConfiguration> configurationEntry : configurationMap.entrySet()){
			String configurationName = configurationEntry.getKey();
			try{
				DestinationConfiguration configuration = processDestinationConfiguration(configurationEntry.getValue());
				result.put(configurationName, configuration);
			} catch (Exception ex) { //catch all exceptions possibly during validation
				log.error(String.format("Processing of destionation with name '%s' failed", configurationName), ex);
			}
		}
		// Also reached when the reader returns an empty map.
		if (result.isEmpty()) {
			throw new DestinationNotAvailableException("Destinations cannot be found");
		}
		return result;
	}	
	
	private DestinationConfiguration processDestinationConfiguration(DestinationConfiguration destinationConfiguration){
		Properties properties = destinationConfiguration.getProperties();
		String typeProperty = properties.getProperty(DestinationConfigurationKeys.DESTINATION_TYPE);
		DestinationType type = DestinationType.getType(typeProperty);

		DestinationValidation destinationValidation = DestinationValidationFactory.getDestinationValidation(type);
		String[] validationErrorMessages = destinationValidation.validate(properties);
		// A null array and an empty array both mean the properties passed.
		if (validationErrorMessages != null && validationErrorMessages.length > 0){
			throw new ValidationDestinationRuntimeException(validationErrorMessages);
		}		
		
		// The passed object is changed in place and returned, and a configuration that fails
		// validation is not given the type.
		destinationConfiguration.setType(type);		
		
		return destinationConfiguration;

	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.core.connectivity.destinations.configuration.ConfigurationProvider#getKeyStore(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public KeyStore getKeyStore(String destinationName, final String filePath, final String password, final String configurationLevel) throws DestinationConfigurationException {		
		// A null type means the file extension is not one that KeyStoreUtil accepts.
		KeyStoreType type = KeyStoreUtil.getTypeByPath(filePath);
		if (type != null) {
			// The configuration level is handed to the reader, which decides where the file comes
			// from.
			InputStream configurationStream = configurationReader.readKeyStoreInputStream(filePath, configurationLevel);
			return KeyStoreUtil.create(type, configurationStream, password);
		} else {
			throw new IllegalArgumentException("The keystore '" + filePath + "' does not have a valid extension. The allowed extensions are: "
					+ KeyStoreUtil.ALLOWED_EXTESIONS);
		}
	}
	
	@Override
	public void validateConfigurationName(String name) {
		String errMessage;
		
		if (name == null || name.isEmpty()) {
			errMessage = String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_EMPTY_DEST_NAME);
			throw new IllegalArgumentException(errMessage);
		}
		
		// The length check runs before the pattern, so a long name is reported as too long rather
		// than for its characters.
		if (name.length() > CommonConstants.MAX_NAME_LENGTH) {
			errMessage = String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_LONG_DEST_NAME);
			throw new IllegalArgumentException(errMessage);
		}
		
		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(name);

		// Because the pattern is anchored at both ends, find must match the whole name:
		// "orders-v2_eu" passes and "orders.v2" fails.
		if(!matcher.find()) {
			errMessage = String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_INVALID_CHARS_IN_DEST_NAME);
			throw new IllegalArgumentException(errMessage);
		}
	}

}
