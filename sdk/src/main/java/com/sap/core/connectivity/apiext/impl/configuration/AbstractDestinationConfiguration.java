/*
 * Keeps a destination's configuration as a string map and resolves its key store and trust store
 * from that map. The constructor runs the input Properties through an enhancement chain before
 * copying them: an LDAP conversion when LdapDestinationUtil recognises an LDAP destination, then
 * VM key and trust store passwords when Authentication is InternalSystemAuthentication.
 * getKeyStore and getTrustStore read only the stored map. With internal system authentication they
 * take the VM stores from the KeyStoreFactory. Otherwise they load the configured location and
 * password through the subclass's loadKeyStore, and a loaded trust store is merged with the JDK
 * truststore. Equality and hash code depend only on the property map and the configuration level.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactory;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreUtil;
import com.sap.core.connectivity.apiext.impl.ldap.LdapDestinationUtil;

import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Abstract implementation of {@link DestinationConfiguration} that contains the
 * common for all implementations properties and their handling.
 */
public abstract class AbstractDestinationConfiguration implements
		DestinationConfiguration {

	private final Logger logger = Logger
			.getLogger(AbstractDestinationConfiguration.class);

	/**
	 * Written only by the constructor; getAllProperties exposes it as an unmodifiable view, and
	 * equals and hashCode depend on its contents.
	 */
	private final Map<String, String> propertiesMap = new HashMap<String, String>();

	private final ConfigurationLevel configurationLevel;

	protected final KeyStoreFactory keyStoreFactory;

	public AbstractDestinationConfiguration(
			Properties configurationProperties,
			ConfigurationLevel configurationLevel,
			KeyStoreFactory keyStoreFactory) {
		if (configurationProperties == null) {
			throw new IllegalArgumentException(
					"configurationProperties can not be null");
		}

		// Enhancement runs before the copy, so lookups such as getProperty("KeyStorePassword")
		// return the injected VM password rather than the caller's value.
		Properties enhancedProperties = enhanceProperties(
				configurationProperties, keyStoreFactory);

		// stringPropertyNames includes defaults but skips entries whose key or value is not a
		// String, so such entries never reach the map.
		for (String key : enhancedProperties.stringPropertyNames()) {
			propertiesMap.put(key, enhancedProperties.getProperty(key));
		}

		this.keyStoreFactory = keyStoreFactory;
		this.configurationLevel = configurationLevel;
	}

	/** enhances input properties */
	private static Properties enhanceProperties(
			Properties destinationProperties, KeyStoreFactory keystoreFactory) {
		// The LDAP conversion runs first, so the Authentication check in the password step reads
		// the converted properties, not the original ones.
		Properties enhancedProperties = enhanceOnPremiseProperties(destinationProperties);
		enhancedProperties = enhanceLDAPContextProperties(enhancedProperties);
		return setVMKeystoreAndTruststorePassword(enhancedProperties,
				keystoreFactory);
	}

	/** enhances OnPremise proxy destination with additional properties */
	private static Properties enhanceOnPremiseProperties(
			Properties destinationProperties) {
		// nothing to do in this implementation
		return destinationProperties;
	}

	/** converts destination of type LDAP to LDAP context properties */
	private static Properties enhanceLDAPContextProperties(
			Properties destinationProperties) {
		if (LdapDestinationUtil.isLdapDestination(destinationProperties)) {
			return LdapDestinationUtil
					.convertToLDAPContextProperties(destinationProperties);
		} else {
			return destinationProperties;
		}
	}

	/** setup VM keystore/truststore password if needed */
	private static Properties setVMKeystoreAndTruststorePassword(
			Properties properties, KeyStoreFactory keystoreFactory) {
		Properties enhancedProperties = properties;
		if ("InternalSystemAuthentication"
				.equals(properties.getProperty("Authentication"))) {
			String vmPassword = keystoreFactory
					.getVmKeystoreAndTruststorePassword();
			// The passwords go into the object returned by copyProperties, not into the input.
			// Both keys get the same VM password.
			enhancedProperties = PropertiesUtil.copyProperties(properties);
			enhancedProperties.put("KeyStorePassword", vmPassword);
			enhancedProperties.put("TrustStorePassword", vmPassword);
		}
		return enhancedProperties;
	}

	@Override
	public KeyStore getKeyStore() {
		// Internal system authentication takes precedence: any KeyStoreLocation or
		// KeyStorePassword property is ignored in that case.
		if ("InternalSystemAuthentication".equals(getProperty("Authentication"))) {
			return getInternalSystemKeyStore();
		}

		String keyStoreLocation = getProperty("KeyStoreLocation");
		String keyStorePassword = getProperty("KeyStorePassword");

		// Result is null when no location is set or when loading reports the destination as not
		// available.
		return getKeyStore(keyStoreLocation, keyStorePassword);
	}

	private KeyStore getInternalSystemKeyStore() {
		if (logger.isDebugEnabled()) {
			logger.debug(String
					.format("Internal system authentication is determined and VM keystore will be used for destination %s",
							getProperty("Name")));
		}
		return keyStoreFactory.createVmKeystore();
	}

	@Override
	public KeyStore getTrustStore() {
		if ("InternalSystemAuthentication".equals(getProperty("Authentication"))) {
			return getInternalSystemTrustStore();
		}

		String trustStoreLocation = getProperty("TrustStoreLocation");
		String trustStorePassword = getProperty("TrustStorePassword");

		KeyStore trustStore;
		// Only an absent location falls back to the JDK truststore. An empty TrustStoreLocation
		// goes to getKeyStore, which returns null, so the method returns null instead of the JDK
		// store.
		if (trustStoreLocation == null) {
			trustStore = keyStoreFactory.createJDKTruststore();
		} else {
			trustStore = getKeyStore(trustStoreLocation, trustStorePassword);
			// A store that could not be loaded stays null and is returned without merging.
			if (trustStore != null) {
				KeyStore jdkTrustStore = keyStoreFactory
						.createJDKTruststore();
				try {
					trustStore = KeyStoreUtil.mergeTrustStores(jdkTrustStore,
							trustStore);
				} catch (Exception ex) {
					logger.error("JDK and specified trust store cannot be merged",
							ex);
					// The cause is logged above but is not attached to the thrown exception, so
					// only the message reaches the caller.
					throw new IllegalStateException(
							"JDK and specified trust store cannot be merged");
				}
			}
		}
		return trustStore;
	}

	private KeyStore getInternalSystemTrustStore() {
		if (logger.isDebugEnabled()) {
			logger.debug(String
					.format("Internal system authentication is determined and VM truststore will be used for destination %s",
							getProperty("Name")));
		}
		KeyStore vmTrustStore = keyStoreFactory.createVmTruststore();
		KeyStore jdkTrustStore = keyStoreFactory.createJDKTruststore();
		try {
			// The JDK store is passed first and the VM store second; any merge failure becomes an
			// IllegalStateException.
			return KeyStoreUtil.mergeTrustStores(jdkTrustStore, vmTrustStore);
		} catch (Exception ex) {
			logger.error("JDK and VM trust store cannot be merged", ex);
			throw new IllegalStateException(
					"JDK and VM trust store cannot be merged");
		}
	}

	private KeyStore getKeyStore(String keyStoreLocation, String keyStorePassword) {
		KeyStore keyStore = null;
		// Null or empty location short-circuits to null without calling loadKeyStore.
		if (keyStoreLocation != null && !keyStoreLocation.isEmpty()) {
			try {
				keyStore = loadKeyStore(keyStoreLocation, keyStorePassword);
			} catch (DestinationNotAvailableException ex) {
				// A destination that is not available yields a null store, logged only at debug
				// level. Other configuration errors are rethrown as IllegalStateException with the
				// cause.
				logger.debug("", ex);
			} catch (DestinationConfigurationException ex) {
				throw new IllegalStateException(
						"Problem while retrieving keystore", ex);
			}
		}
		return keyStore;
	}

	/**
	 * Loads keystore for a given source and password
	 */
	protected abstract KeyStore loadKeyStore(String keyStoreLocation,
			String keyStorePassword) throws DestinationConfigurationException;

	@Override
	public String getProperty(String key) {
		// Returns null for any key that is absent after enhancement.
		return propertiesMap.get(key);
	}

	public Map<String, String> getAllProperties() {
		return Collections.unmodifiableMap(propertiesMap);
	}

	/**
	 * Retrieves the level on which this configuration is set
	 * 
	 * @return level of the destination configuration
	 */
	public ConfigurationLevel getConfigurationLevel() {
		return configurationLevel;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier combination of the same two fields equals compares; a null level
		// contributes 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + propertiesMap.hashCode();
		result = prime * result
				+ ((configurationLevel == null) ? 0 : configurationLevel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so instances of two different subclasses are never equal, even
		// with identical properties and level.
		if (getClass() != obj.getClass())
			return false;
		AbstractDestinationConfiguration other = (AbstractDestinationConfiguration) obj;
		if (!propertiesMap.equals(other.propertiesMap))
			return false;
		if (configurationLevel == null) {
			if (other.configurationLevel != null)
				return false;
		} else if (!configurationLevel.equals(other.configurationLevel))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Only the Name property and the level are shown, so passwords in the map are not printed.
		return String.format(
				"DestinationConfiguration name: %s Configuration Level: %s",
				propertiesMap.get("Name"), configurationLevel);
	}

}
