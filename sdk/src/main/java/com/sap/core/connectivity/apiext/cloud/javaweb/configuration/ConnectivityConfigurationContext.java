package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.cloud.javaweb.ConnectivityContext;
import com.sap.core.connectivity.apiext.cloud.javaweb.DestinationRuntimeException;
import com.sap.core.connectivity.apiext.cloud.javaweb.ssl.AllowAllHostnameVerifier;
import com.sap.core.connectivity.apiext.cloud.javaweb.ssl.BrowserCompatibleHostnameVerifier;
import com.sap.core.connectivity.apiext.cloud.javaweb.ssl.StrictHostnameVerifier;
import com.sap.core.connectivity.httpdestination.impl.trustmanager.TrustAllManager;
import com.sap.core.connectivity.apiext.cloud.javaweb.ssl.TrustMultipleTrustStoreManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.MessageFormat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Implementation of {@link ConnectivityContext} based on {@link DestinationConfiguration}.
 * 
 */
public class ConnectivityConfigurationContext implements ConnectivityContext {

	private static final String JDK_TRUSTSTORE_LOCATION = System.getProperty("java.home") + "/lib/security/cacerts";
	private final DestinationConfiguration destinationConfiguration;
	
	/**
	 * Creates a new instance.
	 *
	 * @param destinationConfiguration destination configuration.
	 */
	public ConnectivityConfigurationContext(DestinationConfiguration destinationConfiguration) {
	    this.destinationConfiguration = destinationConfiguration;
        
	    validateConfiguration();
	}

    /**
     * Validates the destination configuration.
     */
	protected void validateConfiguration() {
		if (!(isConfigurationPropertyInitialized(DestinationConfigurationKeys.DESTINATION_NAME) && isConfigurationPropertyInitialized(DestinationConfigurationKeys.DESTINATION_TYPE))) {
			throw new IllegalArgumentException(MessageFormat.format("Invalid destination configuration: {0} and/or {1} missing", 
					DestinationConfigurationKeys.DESTINATION_NAME, 
					DestinationConfigurationKeys.DESTINATION_TYPE));
		}
	}

	/**
	 * Checks if the specified configuration property has a non-empty value.
	 *
	 * @param property destination property.
	 * @return true in case the property value is set to a non-empty value, false otherwise. 
	 */
	protected boolean isConfigurationPropertyInitialized(String property) {
	   String value = getConfigurationProperty(property);
	   return (value != null) && (!value.isEmpty());
	}

	/**
	 * Returns the specified configuration property.
	 *
	 * @param property destination property.
	 * @return the value of the specified destination property.
	 */
	protected String getConfigurationProperty(String property) {
	    return destinationConfiguration.getProperty(property);
	}

	/**
	 * Returns the key store used in the destination configuration.
	 *
	 * @return destination key store.
	 */
	protected KeyStore getConfigurationKeyStore() {
	    return destinationConfiguration.getKeyStore();
	}

	/**
	 * Returns the trust store used in the destination configuration.
	 *
	 * @return destination trust store.
	 */
	protected KeyStore getConfigurationTrustStore() {
	    return destinationConfiguration.getTrustStore();
	}

	/**
	 * Returns the {@code Name} of the configuration.
	 *
	 * @return the {@code Name} of the configuration.
	 */
	public String getConfigurationName() {
	    return getConfigurationProperty(DestinationConfigurationKeys.DESTINATION_NAME);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public URL getURL() {
	    return getURL(DestinationConfigurationKeys.DESTINATION_URL);
	}

	/**
	 * Returns the {@code URL} of the configuration.
	 * 
	 * @param urlProperty the {@code URL} configuration property. 
	 * @return the {@code URL}.
	 */
	protected URL getURL(String urlProperty) {
	    try {
	        String url = getConfigurationProperty(urlProperty);
			return new URL(url);
		} catch (MalformedURLException ex) {
			throw new DestinationRuntimeException(ex);
		}
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public Proxy getProxy() {
		Proxy proxy = Proxy.NO_PROXY;
		
		try {
		    if (!isConfigurationPropertyInitialized(DestinationConfigurationKeys.DESTINATION_PROXY_TYPE) || DestinationConfigurationKeys.PROXY_TYPE_INTERNET.equals(getConfigurationProperty(DestinationConfigurationKeys.DESTINATION_PROXY_TYPE))) {
		    	ProxySelector defaultProxySelector = ProxySelector.getDefault();
			    proxy = defaultProxySelector.select(getURL().toURI()).get(0);
		    }
		    
		    return proxy;
		} catch (URISyntaxException ex) {
			throw new DestinationRuntimeException(ex);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ConnectivityContext.Credentials getCredentials() {
		return getCredentials(
				DestinationConfigurationKeys.DESTINATION_USER, 
				DestinationConfigurationKeys.DESTINATION_PASSWORD);
	}

	/**
	 * Returns the user credentials configured in the destination.
	 * 
	 * @param userProperty the property for the user name. 
	 * @param passwordProperty the property for the password. 
	 * @return the credentials of the destination.
	 */
    protected ConnectivityContext.Credentials getCredentials(final String userProperty, final String passwordProperty) {
        ConnectivityContext.Credentials credentials = null;
        
        if (isConfigurationPropertyInitialized(userProperty)) {
            credentials = new ConnectivityContext.Credentials() {
            
                /**
                 * {@inheritDoc}
                 */
                @Override
                public String getUsername() {
                    return getConfigurationProperty(userProperty);
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public String getPassword() {
                String password = "";
	 
                    if (isConfigurationPropertyInitialized(passwordProperty)) {
                        password = getConfigurationProperty(passwordProperty);
                    }
	
                    return password;
                }
            };
        }
        
        return credentials;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SSLSocketFactory getSSLSocketFactory() {
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(getKeyManagers(), getTrustManagers(), null);
            
		    return sslcontext.getSocketFactory();
		} catch (GeneralSecurityException ex) {
			throw new DestinationRuntimeException(ex);
		}
	}

	/**
     * Returns the {@code KeyManager}s.
	 * 
	 * @return the {@code KeyManager}s.
	 * @throws GeneralSecurityException security exception.
	 */
	protected KeyManager[] getKeyManagers() throws GeneralSecurityException {
	    KeyManager keyManager = !isKeyStoreConfigured() ? createDefaultKeyManager() : createKeyManagerFromConfiguration();
	    
		return keyManager != null ? new KeyManager[] {keyManager} : null;
	}

	/**
	 * Checks if a key store is configured in the destination.
	 * 
	 * @return true in case a key store is configured in the destination, false otherwise. 
	 */
	protected boolean isKeyStoreConfigured() {
	    return isConfigurationPropertyInitialized(DestinationConfigurationKeys.DESTINATION_KEY_STORE_LOCATION);
	}

	/**
	 * Creates a default {@code KeyManager}.
	 * 
	 * @return the default {@code KeyManager}.
	 * @throws GeneralSecurityException security exception.
	 */
	protected KeyManager createDefaultKeyManager() throws GeneralSecurityException {
	    return null;
	}

	/**
	 * Creates a {@code KeyManager} based on the key store configured in the destination.
	 * 
	 * @return the {@code KeyManager} based on the key store configured in the destination.
	 * @throws GeneralSecurityException security exception.
	 */
	protected KeyManager createKeyManagerFromConfiguration() throws GeneralSecurityException {
		KeyStore keyStore = getConfigurationKeyStore();
	    String keyStorePassword = getConfigurationProperty(DestinationConfigurationKeys.DESTINATION_KEY_STORE_PASSWORD);
	            
	    return createKeyManager(keyStore, keyStorePassword != null ? keyStorePassword.toCharArray() : new char[0]);
	}

	/**
	 * Creates a {@code KeyManager} based on the specified key store.
	 * 
	 * @param keyStore key store. 
	 * @param keyStorePassword key store password.
	 * @return the {@code KeyManager} based on the specified key store.
	 * @throws GeneralSecurityException security exception.
	 */
	protected KeyManager createKeyManager(KeyStore keyStore, char[] keyStorePassword) throws GeneralSecurityException {
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
	    factory.init(keyStore, keyStorePassword);
	    KeyManager[] keyManagers = factory.getKeyManagers();
	            
	    return keyManagers != null && keyManagers.length > 0 ? keyManagers[0] : null;
	}

	/**
	 * Returns the {@code TrustManager}s.
	 * 
	 * @return the {@code TrustManager}s.
	 * @throws GeneralSecurityException security exception.
	 */
	protected TrustManager[] getTrustManagers() throws GeneralSecurityException {
	    TrustManager trustManager = isTrustAll() ? createTrustAllManager() : createTrustManager();
        
	    return trustManager != null ? new TrustManager[]{trustManager} : null;
	}

	/**
	 * Checks if all SSL certificates should be trusted.
	 * 
	 * @return true in case all SSL certificates should be trusted, false otherwise. 
	 */
	protected boolean isTrustAll() {
	    return Boolean.parseBoolean(getConfigurationProperty(DestinationConfigurationKeys.TRUST_ALL));
	}

	/**
	 * Creates a {@code TrustManager} which trusts all certificates
	 * 
	 * @return a {@code TrustManager} which trusts all certificates.
	 * @throws GeneralSecurityException security exception.
	 */
	protected TrustManager createTrustAllManager() throws GeneralSecurityException {
		return new TrustAllManager();
	}

	/**
	 * Creates a {@code TrustManager}.
	 * 
	 * @return the {@code TrustManager}.
	 * @throws GeneralSecurityException security exception.
	 */
	protected TrustManager createTrustManager() throws GeneralSecurityException {
	    if (!isTrustStoreConfigured()) {
            return createDefaultTrustManager();
        }
	    
	    X509TrustManager[] trustManagers = new X509TrustManager[2];
 
        trustManagers[0] = createTrustManagerFromConfiguration();
        trustManagers[1] = createDefaultTrustManager();
	    
	    return new TrustMultipleTrustStoreManager(trustManagers);
	}

	/**
	 * Checks if a trust store is configured in the destination.
	 * 
	 * @return true in case a trust store is configured in the destination, false otherwise. 
	 */
	protected boolean isTrustStoreConfigured() {
	   return isConfigurationPropertyInitialized(DestinationConfigurationKeys.DESTINATION_TRUST_STORE_LOCATION);
	}

	/**
	 * Creates the default JDK {@code TrustManager}.
	 * 
	 * @return the default JDK {@code TrustManager}
	 * @throws GeneralSecurityException security exception.
	 */
	protected X509TrustManager createDefaultTrustManager() throws GeneralSecurityException {
		try {
		    KeyStore keyStore = loadDefaultTrustStore();
		    return createTrustManager(keyStore);
		} catch (IOException ex) {
			throw new DestinationRuntimeException(ex);
		}
	}

	/**
	 * Loads the JDK trust store.
	 * 
	 * @return the JDK trust store.
	 * @throws GeneralSecurityException general security exception.
	 * @throws IOException exception thrown in case of an I/O error.
	 */
	protected KeyStore loadDefaultTrustStore() throws IOException, GeneralSecurityException {
		KeyStore jdkKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream instream = new FileInputStream(JDK_TRUSTSTORE_LOCATION);
		
		try {
			jdkKeyStore.load(instream, null);
		} finally {
			instream.close();
		}
		
		return jdkKeyStore;
	}

	/**
	 * Creates the {@code TrustManager} based on the key store configured in the destination.
	 * 
	 * @return the {@code TrustManager} based on the key store configured in the destination
	 * @throws GeneralSecurityException general security exception.
	 */
	protected X509TrustManager createTrustManagerFromConfiguration() throws GeneralSecurityException {
	    KeyStore keyStore = getConfigurationTrustStore();
	    return createTrustManager(keyStore);
	}

	/**
	 * Creates a {@code TrustManager} based on the specified key store.
	 * 
	 * @param keyStore the specified key store.
	 * @return a {@code TrustManager} based on the specified key store.
	 * @throws GeneralSecurityException security exception.
	 */
	protected X509TrustManager createTrustManager(KeyStore keyStore) throws GeneralSecurityException {
	    TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    tmfactory.init(keyStore);
        TrustManager[] managers = tmfactory.getTrustManagers();
            
	    return managers != null && managers.length > 0 ? (X509TrustManager)managers[0] : null;
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public HostnameVerifier getHostnameVerifier() {
		return isTrustAll() ? createAllowAllHostnameVerifier() : createHostnameVerifier();
	}

	/**
	 * Creates the {@code AllowAllHostnameVerifier}.
	 * 
	 * @return the {@code AllowAllHostnameVerifier}
	 */
	protected HostnameVerifier createAllowAllHostnameVerifier() {
		return new AllowAllHostnameVerifier();
	}

	/**
	 * Creates the {@code HostnameVerifier} specified in the destination.
	 * 
	 * @return the {@code HostnameVerifier} specified in the destination.
	 */
	protected HostnameVerifier createHostnameVerifier() {
	    if (isConfigurationPropertyInitialized(DestinationConfigurationKeys.DESTINATION_HOSTNAME_VERIFIER)) {
	        String hostnameVerifier = getConfigurationProperty(DestinationConfigurationKeys.DESTINATION_HOSTNAME_VERIFIER);
		    
		    if (DestinationConfigurationKeys.DESTINATION_BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.equals(hostnameVerifier)) {
		    	return new BrowserCompatibleHostnameVerifier();
		    } else if (DestinationConfigurationKeys.DESTINATION_STRICT_HOSTNAME_VERIFIER.equals(hostnameVerifier)) {
		    	return new StrictHostnameVerifier();
		    }
		    
		    throw new DestinationRuntimeException(String.format(
			    "Host Name Verifier with value %s is not found.",hostnameVerifier));
	    }
		
		return new StrictHostnameVerifier();
	}	
}
