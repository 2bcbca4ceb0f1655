/*
 * Resolves HTML5 destination configurations by handing the metadata to the provider given at
 * construction, and turns its two failure kinds into a null result or an unchecked error.
 * Subclasses supply the connectivity configuration, while get uses only the shared provider.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.provider.HTML5ConfigurationProvider;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5Configuration;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationConfiguration;
import com.sap.core.connectivity.apiext.internal.api.configuration.HTML5DestinationMetadata;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for ap/ext base services
 */
public abstract class HTML5AbstractConfiguration implements HTML5Configuration
{
    private static final Logger LOGGER = Logger.getLogger(HTML5AbstractConfiguration.class.getName());

    /**
     * Shared with subclasses; get reads it on every call, and it is not checked for null.
     */
    protected final HTML5ConfigurationProvider configurationProvider;

    protected HTML5AbstractConfiguration(HTML5ConfigurationProvider configurationProvider)
    {
        this.configurationProvider = configurationProvider;
    }

    /**
     * The configuration that account-wide lookups go to.
     */
    protected abstract ConnectivityConfiguration getConnectivityConfiguration();

    public HTML5DestinationConfiguration get(HTML5DestinationMetadata destinationMetadata)
    {
        try
        {
            return configurationProvider.getDestinationConfiguration(destinationMetadata);
        }
        catch (DestinationNotAvailableException ex)
        {
            // The guard skips building the message string when FINE logging is off.
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.log(Level.FINE, "Missing HTML5 destination with metadata " + destinationMetadata, ex);
            }
            // A missing destination yields null, so callers must handle it; other configuration
            // failures are rethrown unchecked.
            return null;
        }
        catch (DestinationConfigurationException ex)
        {
            throw new IllegalStateException("Cannot get HTML5 destination with metadata " + destinationMetadata, ex);
        }
    }
}
