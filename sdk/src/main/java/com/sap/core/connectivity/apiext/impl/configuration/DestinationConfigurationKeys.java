/*
 * Collects the string constants used as property keys and as fixed property values in destination
 * configurations. In DestinationConfigurationImpl, the key store location key and the two trust
 * store keys select which stores are loaded.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

/**
 * Constant fields for DestinationConfiguration properties.
 *
 */
public interface DestinationConfigurationKeys {

  public static final String DESTINATION_PROVIDER = "DestinationProvider";

  public static final String DESTINATION_STRICT_HOSTNAME_VERIFIER = "Strict";

  public static final String DESTINATION_BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = "BrowserCompatible";

  public static final String PROXY_TYPE_ON_PREMISE = "OnPremise";

  public static final String PROXY_TYPE_INTERNET = "Internet";

  /**
   * Read by getKeyStore and, with the prefix "tokenService.", by getTokenServiceKeyStore.
   */
  public static final String DESTINATION_KEY_STORE_LOCATION = "KeyStoreLocation";

  /**
   * When this key is absent, DestinationConfigurationImpl returns the JDK trust store without
   * merging.
   */
  public static final String DESTINATION_TRUST_STORE_LOCATION = "TrustStoreLocation";

  public static final String DESTINATION_TRUST_STORE_PASSWORD = "TrustStorePassword";

  public static final String DESTINATION_INTERNAL_SYSTEM_AUTHENTICATION = "InternalSystemAuthentication";

  public static final String DESTINATION_NO_AUTHENTICATION = "NoAuthentication";

  public static final String TLS_VERSION = "TLSVersion";

}
