/*
 * Holds one destination's properties as a string map, together with the level it was configured
 * at, a key store factory and the provider it came from. The constructor copies the given
 * Properties after converting them to LDAP context properties when LdapDestinationUtil recognises
 * an LDAP destination. The key store, trust store and token service key store getters read
 * location and password properties from the map and load the store on each call through the
 * provider, keyed by the "Name" property and the level. A trust store read this way is merged with
 * the JDK trust store from the factory. Equality and hashing use only the property map and the
 * level.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.provider.ConfigurationProvider;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactory;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreUtil;
import com.sap.core.connectivity.apiext.internal.ldap.LdapDestinationUtil;

import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Destination configuration implementation class.
 * 
 * @see DestinationConfiguration
 *
 * @param <T>
 */
public class DestinationConfigurationImpl<T extends KeyStoreFactory> implements DestinationConfiguration {

  private final Logger logger = Logger.getLogger(DestinationConfigurationImpl.class.getName());

  protected final Map<String, String> propertiesMap;

  protected final ConfigurationLevel configurationLevel;

  protected final T keyStoreFactory;

  protected final ConfigurationProvider configurationProvider;

  /**
   * Constructor for DestinationConfigurationImpl
   * 
   * @param configurationProvider
   * @param configurationProperties
   * @param configurationLevel
   * @param keyStoreFactory
   */
  public DestinationConfigurationImpl(final ConfigurationProvider configurationProvider, final Properties configurationProperties,
      final ConfigurationLevel configurationLevel, final T keyStoreFactory) {
    this.propertiesMap = new HashMap<String, String>();

    // Null properties are rejected before enhancement, so the LDAP check never receives null.
    if (configurationProperties == null) {
      throw new IllegalArgumentException("configurationProperties can not be null");
    }

    final Properties discoveredProperties = enhanceProperties(configurationProperties);

    // stringPropertyNames includes keys from the Properties defaults and skips entries whose key
    // or value is not a String, so only string pairs reach the map.
    for (String propertyKey : discoveredProperties.stringPropertyNames()) {
      this.propertiesMap.put(propertyKey, discoveredProperties.getProperty(propertyKey));
    }

    // The factory, level and provider are stored without null checks; getTrustStore needs the
    // factory, and loadKeyStore needs the provider.
    this.keyStoreFactory = keyStoreFactory;
    this.configurationLevel = configurationLevel;
    this.configurationProvider = configurationProvider;
  }

  /**
   * This method enhances the already set destination properties with on-premise and LDAP context properties.
   * 
   * @param destinationProperties already retrieved destination properties
   * @return  destinationProperties + new enhanced discovered ones
   */
  private static Properties enhanceProperties(Properties destinationProperties) {
    Properties result = enhanceOnPremiseProperties(destinationProperties);
    result = enhanceLDAPContextProperties(result);
    return result;
  }

  private static Properties enhanceOnPremiseProperties(Properties destinationProperties) {

    // on-premise properties are passed through unchanged
    return destinationProperties;
  }

  private static Properties enhanceLDAPContextProperties(Properties destinationProperties) {
    // For an LDAP destination, the returned Properties replace the input, so only what the
    // conversion returns is copied into the map.
    if (LdapDestinationUtil.isLdapDestination(destinationProperties)) {
      return LdapDestinationUtil.convertToLDAPContextProperties(destinationProperties);
    }
    return destinationProperties;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.connectivity.api.configuration.DestinationConfiguration#getKeyStore()
   */
  @Override
  public KeyStore getKeyStore() {
    final String keyStoreLocation = getProperty(DestinationConfigurationKeys.DESTINATION_KEY_STORE_LOCATION);
    // The password key is the literal "KeyStorePassword", not a constant from
    // DestinationConfigurationKeys.
    final String keyStorePassword = getProperty("KeyStorePassword");

    return getKeyStore(keyStoreLocation, keyStorePassword);
  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.connectivity.api.configuration.DestinationConfiguration#getTrustStore()
   */
  @Override
  public KeyStore getTrustStore() {

    final String trustStoreLocation = getProperty(DestinationConfigurationKeys.DESTINATION_TRUST_STORE_LOCATION);
    final String trustStorePassword = getProperty(DestinationConfigurationKeys.DESTINATION_TRUST_STORE_PASSWORD);

    // Without a TrustStoreLocation, the JDK trust store is returned on its own.
    if (trustStoreLocation == null) {
      return this.keyStoreFactory.createJDKTruststore();
    }

    // A store reported missing, or an empty location string, gives null here; then no merge
    // happens and getTrustStore returns null rather than the JDK trust store.
    KeyStore trustStore = getKeyStore(trustStoreLocation, trustStorePassword);

    if (trustStore != null) {

      // merge with the default JDK trust store
      KeyStore jdkTruststore = this.keyStoreFactory.createJDKTruststore();

      try {
        // A merge failure is logged with its cause but rethrown as an IllegalStateException that
        // does not carry the cause.
        trustStore = KeyStoreUtil.mergeTrustStores(jdkTruststore, trustStore);
      } catch (Exception ex) {
        logger.log(Level.SEVERE, "JDK and specified trust store cannot be merged", ex);

        throw new IllegalStateException("JDK and specified trust store cannot be merged");
      }
    }

    return trustStore;
  }

  public KeyStore getTokenServiceKeyStore() {
    // Same lookup as getKeyStore, with both keys prefixed by "tokenService.", for example
    // "tokenService.KeyStoreLocation".
    final String keyStoreLocation = getProperty("tokenService." + DestinationConfigurationKeys.DESTINATION_KEY_STORE_LOCATION);
    final String keyStorePassword = getProperty("tokenService.KeyStorePassword");

    return getKeyStore(keyStoreLocation, keyStorePassword);
  }

  private KeyStore getKeyStore(final String keyStoreLocation, final String keyStorePassword) {
    KeyStore keyStore = null;

    // A null or empty location returns null without calling the provider.
    if (keyStoreLocation != null && !keyStoreLocation.isEmpty()) {
      try {
        // A DestinationNotAvailableException is logged at FINE and leaves null; any other
        // configuration failure becomes an IllegalStateException.
        keyStore = loadKeyStore(keyStoreLocation, keyStorePassword);
      } catch (DestinationNotAvailableException ex) {
        logger.log(Level.FINE, "", ex);

        // key store is missing
      } catch (DestinationConfigurationException ex) {
        throw new IllegalStateException("Problem while retrieving keystore", ex);
      }
    }

    return keyStore;
  }

  protected KeyStore loadKeyStore(final String keyStoreLocation, final String keyStorePassword) throws DestinationConfigurationException {

    // The name comes from the "Name" property, so it is null when that property is absent.
    final String destinationName = getProperty("Name");

    return this.configurationProvider.getKeyStore(destinationName, keyStoreLocation, keyStorePassword, getConfigurationLevel());
  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.connectivity.api.configuration.DestinationConfiguration#getProperty(java.lang.String)
   */
  @Override
  public String getProperty(String key) {
    return this.propertiesMap.get(key);
  }

  public Map<String, String> getAllProperties() {
    // The result is a read-only view, so later changes to propertiesMap show through it.
    return Collections.unmodifiableMap(this.propertiesMap);
  }

  public ConfigurationLevel getConfigurationLevel() {
    return this.configurationLevel;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only the properties and the level take part, matching equals; the provider and the factory
    // are ignored, so instances from different providers with equal maps are equal.
    result = prime * result + propertiesMap.hashCode();
    result = prime * result + ((configurationLevel == null) ? 0 : configurationLevel.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing classes means a subclass instance never equals a DestinationConfigurationImpl
    // holding the same data.
    if (getClass() != obj.getClass())
      return false;
    DestinationConfigurationImpl other = (DestinationConfigurationImpl) obj;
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
    // Prints null for the name when the "Name" property is absent.
    return String.format("DestinationConfiguration name: %s Configuration Level: %s", propertiesMap.get("Name"), configurationLevel);
  }

}
