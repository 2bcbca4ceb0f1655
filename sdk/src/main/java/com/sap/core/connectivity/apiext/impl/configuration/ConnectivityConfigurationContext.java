/*
 * Turns the string properties of a DestinationConfiguration into the connection settings a
 * ConnectivityContext supplies: target URL, proxy, basic credentials, fixed timeouts, hostname
 * verifier and SSL socket factory. The only state is the wrapped configuration, so every getter
 * reads properties through getConfigurationProperty and builds new objects on each call.
 * Construction fails unless Name and Type are set. SSL setup runs from getSSLSocketFactory through
 * getSSLContext, getKeyManagers and getTrustManagers, and each of these delegates to protected
 * create methods that subclasses override, as the token service context does for its key store.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.ConnectivityContext;
import com.sap.core.connectivity.apiext.impl.context.AuthContext;
import com.sap.core.connectivity.apiext.impl.context.BasicAuthContext;
import com.sap.core.connectivity.apiext.impl.context.ProxyContext;
import com.sap.core.connectivity.apiext.impl.ssl.AllowAllHostnameVerifier;
import com.sap.core.connectivity.apiext.impl.ssl.BrowserCompatibleHostnameVerifier;
import com.sap.core.connectivity.apiext.impl.ssl.StrictHostnameVerifier;
import com.sap.core.connectivity.httpdestination.impl.trustmanager.TrustAllManager;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Helper class for mapping a DestinationConfiguration to a ConnectivityContext.
 *
 */
public class ConnectivityConfigurationContext implements ConnectivityContext {

  private static final Logger log = Logger.getLogger(ConnectivityConfigurationContext.class.getName());

  /**
   * Protocol name passed to SSLContext.getInstance when no TLSVersion property is set.
   */
  protected final static String TLS = "TLS";

  // connection timeout millis
  private final static int CONNECT_TIMEOUT_MILLIS = 30000;
  // connection socket timeout
  private final static int READ_TIMEOUT_MILLIS = 60000;

  private final DestinationConfiguration destinationConfiguration;

  /**
   * The configuration is stored before validation because validateConfiguration reads properties
   * through it. An override of validateConfiguration runs before any subclass constructor body, so
   * it must not rely on subclass fields.
   */
  public ConnectivityConfigurationContext(final DestinationConfiguration destinationConfiguration) {

    this.destinationConfiguration = destinationConfiguration;

    // validate the destination configuration
    validateConfiguration();
  }

  protected void validateConfiguration() {

    // Both properties must be non-null and non-empty; either one missing makes construction throw
    // IllegalArgumentException.
    if (!isConfigurationPropertyInitialized("Name") || !isConfigurationPropertyInitialized("Type")) {
      throw new IllegalArgumentException(MessageFormat.format("Invalid destination configuration: {0} and/or {1} missing", "Name",
          "Type"));
    }
  }

  protected boolean isConfigurationPropertyInitialized(String property) {
    String value = getConfigurationProperty(property);

    // Only null and the empty string are rejected, so a value of just spaces still counts as
    // initialized.
    if (value == null || value.isEmpty()) {
      return false;
    }
    return true;
  }

  protected KeyStore getConfigurationKeyStore() {
    return this.destinationConfiguration.getKeyStore();
  }

  protected KeyStore getConfigurationTrustStore() {
    return this.destinationConfiguration.getTrustStore();
  }

  protected KeyStore getConfigurationTokenServiceKeyStore() {

    // Only a DestinationConfigurationImpl carries a token service key store; any other
    // configuration type yields null.
    if (this.destinationConfiguration instanceof DestinationConfigurationImpl) {
      DestinationConfigurationImpl<?> destinationConfigurationImpl = (DestinationConfigurationImpl<?>) this.destinationConfiguration;
      return destinationConfigurationImpl.getTokenServiceKeyStore();
    }
    return null;
  }

  public String getConfigurationName() {
    return getConfigurationProperty("Name");
  }

  @Override
  public URL getURL() {
    return getURL("URL");
  }

  protected URL getURL(String urlProperty) {
    // A missing property reaches new URL as null, which is reported as MalformedURLException; that
    // and any other malformed value become an unchecked IllegalArgumentException.
    try {
      final String url = getConfigurationProperty(urlProperty);

      return new URL(url);
    } catch (MalformedURLException ex) {
      throw new IllegalArgumentException(ex);
    }
  }

  @Override
  public SSLSocketFactory getSSLSocketFactory() {
    // A new SSLContext is built on each call. A null key or trust manager array makes init fall
    // back to the installed defaults, and the null SecureRandom uses the default source.
    // GeneralSecurityException is rethrown as IllegalStateException.
    try {

      final SSLContext sslContext = getSSLContext();

      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, new StringBuilder("Using SSL/TLS protocol version: ").append(sslContext.getProtocol()).toString());
      }

      // Initialize SSL context with the following:
      // 1. Key material related to the destination.
      // 2. Trust material related to the destination and/or any other trusted certificates.
      sslContext.init(getKeyManagers(), getTrustManagers(), null);

      return sslContext.getSocketFactory();
    } catch (GeneralSecurityException ex) {
      throw new IllegalStateException(ex);
    }
  }

  protected SSLContext getSSLContext() throws NoSuchAlgorithmException {
    // TLSVersion names the protocol directly, for example TLSv1.2. An unsupported name becomes
    // IllegalArgumentException, while a failed lookup of the default TLS still throws
    // NoSuchAlgorithmException.
    if (isConfigurationPropertyInitialized("TLSVersion")) {
      try {
        return SSLContext.getInstance(getConfigurationProperty("TLSVersion"));
      } catch (NoSuchAlgorithmException ex) {
        throw new IllegalArgumentException(String.format("Invalid %s property: %s", "TLSVersion", getConfigurationProperty("TLSVersion")),
            ex);
      }
    } else {
      return SSLContext.getInstance(TLS);
    }
  }

  protected KeyManager[] getKeyManagers() throws GeneralSecurityException {

    // Returns null instead of an empty array, so the SSL context uses its default key managers.
    KeyManager keyManager = createKeyManager();

    return keyManager != null ? new KeyManager[] { keyManager } : null;
  }

  protected KeyManager createKeyManager() throws GeneralSecurityException {

    KeyStore keyStore = getConfigurationKeyStore();

    // KeyStorePassword is read only when a key store exists; without that property a null password
    // goes to the factory.
    if (keyStore != null) {
      String keyStorePassword = getConfigurationProperty("KeyStorePassword");
      return createKeyManager(keyStore, keyStorePassword != null ? keyStorePassword.toCharArray() : null);
    }
    return null;
  }

  protected KeyManager createKeyManager(final KeyStore keyStore, final char[] keyStorePassword) throws GeneralSecurityException {

    try {
      // Only the first key manager from the factory is used. A wrong password surfaces as
      // UnrecoverableKeyException and is rethrown as IllegalArgumentException; other
      // GeneralSecurityExceptions propagate.
      final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory
          .getDefaultAlgorithm());

      keyManagerFactory.init(keyStore, keyStorePassword);

      final KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

      if (keyManagers != null && keyManagers.length > 0) {
        return keyManagers[0];
      }
    } catch (UnrecoverableKeyException ex) {
      throw new IllegalArgumentException(ex);
    }
    return null;
  }

  protected TrustManager[] getTrustManagers() throws GeneralSecurityException {

    // When TrustAll is true the configured trust store is not consulted at all.
    TrustManager trustManager = isTrustAll() ? createTrustAllManager() : createTrustManager();

    return trustManager != null ? new TrustManager[] { trustManager } : null;
  }

  protected boolean isTrustAll() {
    // parseBoolean accepts only "true", ignoring case; a missing property or any other value, such
    // as "yes", gives false.
    return Boolean.parseBoolean(getConfigurationProperty("TrustAll"));
  }

  protected TrustManager createTrustAllManager() throws GeneralSecurityException {
    return new TrustAllManager();
  }

  protected TrustManager createTrustManager() throws GeneralSecurityException {

    KeyStore trustStore = getConfigurationTrustStore();

    if (trustStore != null) {
      return createTrustManager(trustStore);
    }

    return null;
  }

  protected X509TrustManager createTrustManager(final KeyStore trustStore) throws GeneralSecurityException {

    final TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

    tmfactory.init(trustStore);

    final TrustManager[] trustManagers = tmfactory.getTrustManagers();

    // The first manager is cast to X509TrustManager, so a factory whose first manager has another
    // type throws ClassCastException.
    if (trustManagers != null && trustManagers.length > 0) {
      return (X509TrustManager) trustManagers[0];
    }
    return null;
  }

  @Override
  public HostnameVerifier getHostnameVerifier() {
    // The same TrustAll flag picks the verifier, so when it is true the HostnameVerifier property
    // is not read.
    return isTrustAll() ? createAllowAllHostnameVerifier() : createHostnameVerifier();
  }

  protected HostnameVerifier createAllowAllHostnameVerifier() {
    return new AllowAllHostnameVerifier();
  }

  protected HostnameVerifier createHostnameVerifier() {
    // An unset property defaults to strict verification. A set value must equal one of the two key
    // constants exactly, case included; anything else throws IllegalArgumentException.
    if (isConfigurationPropertyInitialized("HostnameVerifier")) {
      final String hostnameVerifier = getConfigurationProperty("HostnameVerifier");
      if (DestinationConfigurationKeys.DESTINATION_BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.equals(hostnameVerifier)) {
        return new BrowserCompatibleHostnameVerifier();
      } else if (DestinationConfigurationKeys.DESTINATION_STRICT_HOSTNAME_VERIFIER.equals(hostnameVerifier)) {
        return new StrictHostnameVerifier();
      }
      throw new IllegalArgumentException(String.format("Host Name Verifier %s not found.", hostnameVerifier));
    } else {
      return new StrictHostnameVerifier();
    }
  }

  /**
   * Timeouts are fixed at 30 seconds to connect and 60 seconds to read; no destination property
   * changes them.
   */
  @Override
  public int getConnectTimeoutMillis() {
    return CONNECT_TIMEOUT_MILLIS;
  }

  @Override
  public int getReadTimeoutMillis() {
    return READ_TIMEOUT_MILLIS;
  }

  public String getConfigurationProperty(String property) {
    return this.destinationConfiguration.getProperty(property);
  }

  @Override
  public AuthContext getAuthContext() {
    // Returns null when User is unset, so callers must handle a missing AuthContext. A user
    // without Password gets an empty password.
    BasicAuthContext authContext = null;
    if (isConfigurationPropertyInitialized("User")) {
      String username = getConfigurationProperty("User");
      String password = isConfigurationPropertyInitialized("Password") ? getConfigurationProperty("Password") : "";
      authContext = new BasicAuthContext(username, password);
    }
    return authContext;
  }

  @Override
  public ProxyContext getProxyContext() {
    // NO_PROXY is kept for any ProxyType other than Internet, for example the on-premise type.
    Proxy proxy = Proxy.NO_PROXY;
    URI targetUri;
    try {
      // An unset ProxyType counts as Internet. The default selector is asked about the destination
      // URL and only the first proxy in its list is used. getURL throws IllegalArgumentException
      // for a malformed URL, and a URL that is not a valid URI is wrapped the same way.
      if (!isConfigurationPropertyInitialized("ProxyType") || DestinationConfigurationKeys.PROXY_TYPE_INTERNET.equals(getConfigurationProperty("ProxyType"))) {
        // use the Java SE default proxy in case of the "Internet" option
        ProxySelector defaultProxySelector = ProxySelector.getDefault();
        targetUri = getURL().toURI();
        proxy = defaultProxySelector.select(targetUri).get(0);
      }
    } catch (URISyntaxException ex) {
      throw new IllegalArgumentException(ex);
    }
    return new ProxyContext(proxy);
  }

  protected boolean isOnPremise() {
    // Calling equals on the constant makes a missing ProxyType simply return false.
    return DestinationConfigurationKeys.PROXY_TYPE_ON_PREMISE.equals(getConfigurationProperty("ProxyType"));
  }

  public String getOnPremiseLocationId() {
    // Null for every destination that is not on-premise, and also when CloudConnectorLocationId is
    // unset.
    return isOnPremise() ? getConfigurationProperty("CloudConnectorLocationId") : null;
  }
}
