/*
 * Implements the shared retrieval flow for destination and keystore configurations on top of a
 * configuration reader, a keystore factory and a validation factory. Each public lookup creates a
 * small anonymous Provider: its load step calls the reader, and its convert step turns the raw
 * object into the result. The private provide method runs load, then convert, and skips convert
 * when load returns null. The provide* methods turn that null into a not-found exception and wrap
 * IOException into DestinationConfigurationException. Subclasses supply
 * createDestinationConfiguration, which decides the concrete configuration built from each
 * validated object.
 */
package com.sap.core.connectivity.apiext.impl.configuration.provider;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException;
import com.sap.core.connectivity.apiext.impl.configuration.DestinationNotAvailableException;
import com.sap.core.connectivity.apiext.impl.configuration.reader.ConfigurationReader;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactory;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreType;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreUtil;
import com.sap.core.connectivity.apiext.impl.validation.DestinationValidation;
import com.sap.core.connectivity.apiext.impl.validation.DestinationValidationException;
import com.sap.core.connectivity.apiext.impl.validation.DestinationValidationFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common base for configuration providers.
 * 
 * @param <T>
 *            type of configuration reader
 * @param <K>
 *            type of keystore factory
 */
public abstract class AbstractConfigurationProvider<T extends ConfigurationReader, K extends KeyStoreFactory> implements ConfigurationProvider {

    private static final Logger LOGGER = Logger.getLogger(AbstractConfigurationProvider.class.getName());

	/**
	 * Anchored at both ends and used with find, so a name such as 'my-dest_1' matches while 'my
	 * dest' or 'dest.1' does not.
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile("^([A-Za-z0-9-_]+)$");

	/**
	 * Message template: the first %s is the rejected name, and the second %s is one of the three
	 * reasons below.
	 */
	private static final String ERR_MESSAGE_WRONG_DEST_NAME = "Destination name: %s is not valid. %s";
	private static final String ERR_MESSAGE_EMPTY_DEST_NAME = "Name can not be empty."; 
	private static final String ERR_MESSAGE_LONG_DEST_NAME = "Name length must not exceed 200 characters.";
	private static final String ERR_MESSAGE_INVALID_CHARS_IN_DEST_NAME = "Name may contain only word characters (letters, digits, underscores) and dashes.";
	
	
    /**
     * Single-destination conversion: validation runs before the subclass builds the configuration.
     * A validation failure propagates to the caller instead of being swallowed.
     */
    protected abstract class DestinationConfigurationProvider implements Provider<DestinationConfigurationObject, DestinationConfiguration> {

		@Override
		public DestinationConfiguration convert(final DestinationConfigurationObject destinationConfiguration) {
		    validateDestinationConfiguration(destinationConfiguration);
		    return createDestinationConfiguration(destinationConfiguration);
		}
    }

    protected abstract class DestinationConfigurationsProvider<TDestinationConfigurationKey> implements
	    Provider<List<DestinationConfigurationObject>, Map<TDestinationConfigurationKey, DestinationConfiguration>> {

		/**
		 * Builds a map from every loaded object. An object that fails validation or creation is
		 * logged at SEVERE and skipped, so one bad destination does not hide the others. If two
		 * objects produce the same key, only the later one stays in the map.
		 */
		@Override
		public Map<TDestinationConfigurationKey, DestinationConfiguration> convert(
			final List<DestinationConfigurationObject> destinationConfigurations) {
		    // Presized to the list length because each input adds at most one entry.
		    final Map<TDestinationConfigurationKey, DestinationConfiguration> destinationConfigurationMap = new HashMap<TDestinationConfigurationKey, DestinationConfiguration>(destinationConfigurations.size());
		    for (final DestinationConfigurationObject destinationConfigurationObject : destinationConfigurations) {
		    	try {
					validateDestinationConfiguration(destinationConfigurationObject);
					final DestinationConfiguration destinationConfiguration = createDestinationConfiguration(destinationConfigurationObject);
					final TDestinationConfigurationKey destinationConfigurationKey = getDestinationConfigurationKey(destinationConfiguration);
					destinationConfigurationMap.put(destinationConfigurationKey, destinationConfiguration);
		    	} catch (Exception ex) {
		    		// in case of error, continue with next destination
		    		LOGGER.log(Level.SEVERE, "Error while processing a destination configuration", ex);
		    	}
		    }
		    return destinationConfigurationMap;
		}

		protected abstract TDestinationConfigurationKey getDestinationConfigurationKey(final DestinationConfiguration destinationConfiguration);
    }

    /**
     * Keystore conversion only opens the stream from the loaded object. provideKeyStore then hands
     * the stream to the keystore factory.
     */
    protected abstract class KeyStoreProvider implements Provider<KeystoreConfigurationObject, InputStream> {

		@Override
		public InputStream convert(final KeystoreConfigurationObject keystoreConfiguration) throws IOException {
		    return keystoreConfiguration.createInputStream();
		}
    }

    /**
     * Provides results by implementing load and convert methods.
     *
     * @param <TInput>
     *            type of input for conversion
     * @param <TOutput>
     *            type of output after conversion
     */
    private interface Provider<TInput, TOutput> {

		/**
		 * Loads the input.
		 * 
		 * @return the input object
		 * @throws IOException
		 *             if input object cannot be loaded
		 */
		TInput load() throws IOException;

		/**
		 * Called by provide only with the non-null input that load returned.
		 */
		TOutput convert(final TInput input) throws IOException;
    }

    /**
     * Shared with subclasses and used by the anonymous providers. The reader supplies raw objects,
     * the factory turns streams into KeyStore objects, and the validation factory picks a
     * validator for each destination type.
     */
    protected final T configurationReader;
    protected final K keyStoreFactory;
    protected final DestinationValidationFactory destinationValidationFactory;

    public AbstractConfigurationProvider(final T configurationReader, final K keyStoreFactory,
    		final DestinationValidationFactory destinationValidationFactory) {
		this.configurationReader = configurationReader;
		this.keyStoreFactory = keyStoreFactory;
		this.destinationValidationFactory = destinationValidationFactory;
    }

    @Override
    public DestinationConfiguration getDestinationConfiguration(final String name) throws DestinationConfigurationException {
	// The anonymous provider captures name, so its load reads exactly that destination.
	return provideDestinationConfiguration(new DestinationConfigurationProvider() {

	    @Override
	    public DestinationConfigurationObject load() throws IOException {
		return configurationReader.readDestinationConfiguration(name);
	    }
	}, name);
    }

    protected DestinationConfiguration provideDestinationConfiguration(final DestinationConfigurationProvider destinationConfigurationProvider,
	    final String name) throws DestinationConfigurationException {
		// The name is checked first, so an invalid name throws IllegalArgumentException before the
		// reader is called.
		validateDestinationConfigurationName(name);
		try {
		    final DestinationConfiguration destinationConfiguration = provide(destinationConfigurationProvider);
		    // provide returns null when the reader found nothing, and that case is reported here
		    // as not available.
		    if (destinationConfiguration == null) {
		    	throw new DestinationNotAvailableException("Destination configuration with name " + name + " not found");
		    }
		    return destinationConfiguration;
		} catch (final IOException ex) {
		    throw new DestinationConfigurationException("Error while reading destination configuration with name " + name, ex);
		}
    }

    /**
     * Validate destination configuration name
     */
	protected void validateDestinationConfigurationName(final String name) throws IllegalArgumentException {
		// Checks run in order: null or empty, then length over 200, then the character pattern.
		// Exactly 200 characters passes, and a 201-character name is rejected for length even if
		// all its characters are valid.
		if(null == name || name.isEmpty()){
			throw new IllegalArgumentException(String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_EMPTY_DEST_NAME));
		} else if(name.length() > 200){
			throw new IllegalArgumentException(String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_LONG_DEST_NAME));
		} else{
			Matcher matcher = NAME_PATTERN.matcher(name);
			if (!matcher.find()){
				throw new IllegalArgumentException(String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_INVALID_CHARS_IN_DEST_NAME));
			} 
		}		
	}

    @Override
    public Map<String, DestinationConfiguration> getDestinationConfigurations() throws DestinationConfigurationException {
	return provideDestinationConfigurations(new DestinationConfigurationsProvider<String>() {

	    @Override
	    public List<DestinationConfigurationObject> load() throws IOException {
		return configurationReader.readDestinationConfigurations();
	    }

	    @Override
	    protected String getDestinationConfigurationKey(final DestinationConfiguration destinationConfiguration) {
		// Map keys are the value of each configuration's Name property.
		return destinationConfiguration.getProperty("Name");
	    }
	});
    }

    protected <TDestinationConfigurationKey> Map<TDestinationConfigurationKey, DestinationConfiguration> provideDestinationConfigurations(
	    final DestinationConfigurationsProvider<TDestinationConfigurationKey> destinationConfigurationsProvider) throws DestinationConfigurationException {
	try {
	    final Map<TDestinationConfigurationKey, DestinationConfiguration> destinationConfigurationMap = provide(destinationConfigurationsProvider);
	    // A null result and an empty map are both reported as not available. An empty map includes
	    // the case where every destination was skipped because of errors.
	    if ((destinationConfigurationMap == null) || (destinationConfigurationMap.isEmpty())) {
		throw new DestinationNotAvailableException("Destination configurations cannot be found");
	    }
	    return destinationConfigurationMap;
	} catch (final IOException ex) {
	    throw new DestinationConfigurationException("Error while reading destination configurations", ex);
	}
    }

    protected void validateDestinationConfiguration(final DestinationConfigurationObject destinationConfiguration) throws DestinationValidationException {
	final Properties properties = destinationConfiguration.getProperties();
	final String typeProperty = properties.getProperty("Type");
	// The Type property selects the validator. Any non-empty array of messages becomes one
	// DestinationValidationException that carries all of them; a null or empty array means the
	// configuration is valid.
	final DestinationValidation.DestinationType type = DestinationValidation.DestinationType.getType(typeProperty);
	final DestinationValidation destinationValidation = destinationValidationFactory.getDestinationValidation(type);
	final String[] validationErrorMessages = destinationValidation.validate(destinationConfiguration);
	if ((validationErrorMessages != null) && (validationErrorMessages.length > 0)) {
	    throw new DestinationValidationException(validationErrorMessages);
	}
    }

    /**
     * Both conversion paths call this only after validation has succeeded for the same object.
     */
    protected abstract DestinationConfiguration createDestinationConfiguration(final DestinationConfigurationObject destinationConfiguration);

    @Override
    public KeyStore getKeyStore(final String destinationName, final String keyStorePath, final String keyStorePassword, final ConfigurationLevel configurationLevel)
	    throws DestinationConfigurationException {
	// The reader is asked for the keystore at keyStorePath for the given configuration level.
	return provideKeyStore(new KeyStoreProvider() {

	    @Override
	    public KeystoreConfigurationObject load() throws IOException {
		return configurationReader.readKeystoreConfiguration(keyStorePath, configurationLevel);
	    }
	}, keyStorePath, keyStorePassword);
    }

    protected KeyStore provideKeyStore(final KeyStoreProvider keyStoreProvider, final String keyStorePath, final String keyStorePassword)
	    throws DestinationConfigurationException {
	// The keystore type comes from the path's extension before anything is read. A path with an
	// unsupported extension fails with IllegalArgumentException, and the reader is never called.
	final KeyStoreType keyStoreType = KeyStoreUtil.getTypeByPath(keyStorePath);
	if (keyStoreType == null) {
	    throw new IllegalArgumentException("Keystore '" + keyStorePath + "' does not have a valid extension. The allowed extensions are: "
		    + KeyStoreUtil.ALLOWED_EXTESIONS);
	}
	try {
	    final InputStream keyStoreInputStream = provide(keyStoreProvider);
	    if (keyStoreInputStream == null) {
		throw new DestinationNotAvailableException("Keystore configuration on path " + keyStorePath + " cannot be found");
	    }
	    // The stream goes to the factory together with the password and the type derived from the
	    // extension.
	    return createKeyStore(keyStoreType, keyStoreInputStream, keyStorePassword);
	} catch (final IOException ex) {
	    throw new DestinationConfigurationException("Error while reading keystore configuration from path " + keyStorePath, ex);
	}
    }

    /**
     * GeneralSecurityException from the factory is rethrown as unchecked IllegalArgumentException.
     * It therefore passes through provideKeyStore, which catches only IOException, and is not
     * wrapped into DestinationConfigurationException.
     */
    protected KeyStore createKeyStore(final KeyStoreType keyStoreType, final InputStream keyStoreInputStream, final String keyStorePassword) {
	try {
	    return keyStoreFactory.create(keyStoreType, keyStoreInputStream, keyStorePassword);
	} catch (final GeneralSecurityException ex) {
	    throw new IllegalArgumentException(ex);
	}
    }

    /**
     * Runs load, then convert only on a non-null input. A null from load is returned as null so
     * each caller can raise its own not-found exception, and an IOException from either step
     * propagates.
     */
    private <TInput, TOutput> TOutput provide(final Provider<TInput, TOutput> provider) throws IOException {
	final TInput input = provider.load();
	return (input != null) ? provider.convert(input) : null;
    }
}
