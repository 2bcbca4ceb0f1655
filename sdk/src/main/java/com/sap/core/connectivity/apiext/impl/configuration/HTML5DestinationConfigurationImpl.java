/*
 * Adapts a generic destination configuration to HTML5 destinations. The public constructor wraps a
 * DestinationConfigurationImpl whose keystore loading is sent to the HTML5 configuration provider,
 * keyed by the destination's provider, application, consumer and subscription data. Property,
 * keystore and truststore reads are forwarded unchanged to the wrapped configuration, and the
 * resolution type is derived from that configuration's level. The metadata object is stored here
 * for equality and is also captured by the anonymous subclass, so the same object drives both
 * lookups and comparisons.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

import com.sap.core.connectivity.apiext.impl.configuration.provider.HTML5ConfigurationProvider;
import com.sap.core.connectivity.apiext.impl.keystore.KeyStoreFactory;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationConfiguration;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;

import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;

public class HTML5DestinationConfigurationImpl<T extends KeyStoreFactory> implements HTML5DestinationConfiguration {

	private final HTML5DestinationMetadata destinationMetadata;
	private final DestinationConfigurationImpl<T> destinationConfiguration;

	public HTML5DestinationConfigurationImpl(final HTML5ConfigurationProvider html5ConfigurationProvider,
			final Properties configurationProperties, final ConfigurationLevel configurationLevel, final T keyStoreFactory,
			final HTML5DestinationMetadata destinationMetadata) {
		// The anonymous subclass captures html5ConfigurationProvider and destinationMetadata from
		// this constructor's parameters. Its loadKeyStore override sends every keystore request
		// from the wrapped configuration to the HTML5 provider.
		this(new DestinationConfigurationImpl<T>(html5ConfigurationProvider, configurationProperties, configurationLevel,
				keyStoreFactory) {
			@Override
			protected KeyStore loadKeyStore(final String keyStoreLocation, final String keyStorePassword) throws DestinationConfigurationException {
				// this.configurationLevel is read from the wrapped configuration when the keystore
				// is loaded, so the level passed to the constructor becomes part of the lookup
				// record.
				return loadHTML5KeyStore(html5ConfigurationProvider, destinationMetadata, keyStoreLocation, keyStorePassword,
						this.configurationLevel);
			}
		}, destinationMetadata);
	}

	/**
	 * Accepts an already built configuration, so callers can supply their own keystore loading. No
	 * null checks are done here; equals and hashCode tolerate null fields.
	 */
	protected HTML5DestinationConfigurationImpl(final DestinationConfigurationImpl<T> destinationConfiguration,
			final HTML5DestinationMetadata destinationMetadata) {
		this.destinationMetadata = destinationMetadata;
		this.destinationConfiguration = destinationConfiguration;
	}
	
    /**
     * Copies the four identifying values from the destination metadata and adds the keystore name,
     * password and level. It then asks the provider for the keystore that matches this combined
     * record; a DestinationConfigurationException from the provider passes straight through.
     */
    protected static KeyStore loadHTML5KeyStore(final HTML5ConfigurationProvider configurationProvider,
    		final HTML5DestinationMetadata destinationMetadata, final String keyStoreName, final String keyStorePassword, ConfigurationLevel level)
            throws DestinationConfigurationException {
    	
		final String providerAccountId = destinationMetadata.getProviderAccountId();
		final String applicationName = destinationMetadata.getApplicationName();
		final String consumerAccountId = destinationMetadata.getConsumerAccountId();
		final String subscriptionName = destinationMetadata.getSubscriptionName();
		HTML5KeyStoreMetadata html5KeyStoreMetadata=new HTML5KeyStoreMetadata(providerAccountId, applicationName, consumerAccountId, subscriptionName,keyStoreName,keyStorePassword,level);
		
		return configurationProvider.getKeyStore(html5KeyStoreMetadata);
    	}

    @Override
    public String getProperty(final String key) {
		return destinationConfiguration.getProperty(key);
    }

    @Override
    public Map<String, String> getAllProperties() {
		return destinationConfiguration.getAllProperties();
    }

    @Override
    public KeyStore getKeyStore() {
		return destinationConfiguration.getKeyStore();
    }

    @Override
    public KeyStore getTrustStore() {
		return destinationConfiguration.getTrustStore();
    }

    @Override
    public ResolutionType getResolutionType() {
    	// Maps each ConfigurationLevel constant to the ResolutionType of the same name. A null
    	// level yields null rather than an exception.
    	ConfigurationLevel cl = destinationConfiguration.getConfigurationLevel();
    	if(null == cl){
    		return null;
    	}
    	switch (cl) {
    	case APPLICATION:
    		return ResolutionType.APPLICATION;
		case SUBSCRIPTION:
    		return ResolutionType.SUBSCRIPTION;
		case TENANT:
    		return ResolutionType.TENANT;
		case FILESYSTEM:
    		return ResolutionType.FILESYSTEM;
		// Reached only by a ConfigurationLevel constant not listed above, so adding a level means
		// adding a case here or this method throws for it.
		default:
			throw new IllegalArgumentException(cl +" is not a supported ConfigurationLevel value");   		
    	}
    }

    @Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash combines the wrapped configuration and the metadata in that order, with null
		// counted as 0, matching the two fields compared in equals.
		result = prime * result + ((destinationConfiguration == null) ? 0 : destinationConfiguration.hashCode());
		result = prime * result + ((destinationMetadata == null) ? 0 : destinationMetadata.hashCode());
		return result;
    }

    @Override
    public boolean equals(final Object obj) {
		if (this == obj) {
		    return true;
		}
		if (obj == null) {
		    return false;
		}
		if (getClass() != obj.getClass()) {
		    return false;
		}
		final HTML5DestinationConfigurationImpl other = (HTML5DestinationConfigurationImpl) obj;
		if (destinationConfiguration == null) {
		    if (other.destinationConfiguration != null) {
			return false;
		    }
		} else if (!destinationConfiguration.equals(other.destinationConfiguration)) {
		    return false;
		}
		if (destinationMetadata == null) {
		    if (other.destinationMetadata != null) {
			return false;
		    }
		} else if (!destinationMetadata.equals(other.destinationMetadata)) {
		    return false;
		}
		return true;
    }

}
