/*
 * Adapts an internal configuration provider to the ConfigurationProvider interface of this
 * package. Each lookup delegates to the provider taken from a ConnectivityConfiguration and
 * converts any destination result into a DestinationConfiguration built from a Properties copy and
 * a configuration level string. Internal destination exceptions are rethrown as this package's
 * exception types. setConnectivityConfiguration must run before any lookup, and
 * unsetConnectivityConfiguration clears the provider again.
 */
package com.sap.core.connectivity.destinations.configuration;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.AbstractConnectivityConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.AbstractDestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DestinationConfigurationProvider implements ConfigurationProvider {

        /**
         * Null until setConnectivityConfiguration runs and again after
         * unsetConnectivityConfiguration; every lookup dereferences it.
         */
        private
        com.sap.core.connectivity.apiext.impl.configuration.provider.ConfigurationProvider configurationProvider;

        /**
         * {@inheritDoc}
        */
        @Override
        public DestinationConfiguration getDestinationConfiguration(String id) throws DestinationConfigurationException {

                try {
                        // The returned configuration must be an AbstractDestinationConfiguration;
                        // any other implementation fails here with ClassCastException.
                        AbstractDestinationConfiguration DestinationConfiguration =
                                        (AbstractDestinationConfiguration) configurationProvider.getDestinationConfiguration(id);

                        return convertDestinationConfiguration(DestinationConfiguration);

                } catch (com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException ex) {

                        throw convertDestinationConfigurationException(ex);
                }
        }

        /**
         * {@inheritDoc}
        */
        @Override
        public Map<String, DestinationConfiguration> getDestinationConfigurations() throws DestinationConfigurationException {

                try {
                        Map<String, com.sap.core.connectivity.api.configuration.DestinationConfiguration> DestinationConfigurations =
                                        configurationProvider.getDestinationConfigurations();

                        // Presized to the source map; keys are kept as they are and only the
                        // values are converted, each with the same cast as the single lookup.
                        Map<String, DestinationConfiguration> result = new HashMap<String, DestinationConfiguration>(DestinationConfigurations.size());

                        for (Map.Entry<String, com.sap.core.connectivity.api.configuration.DestinationConfiguration> DestinationConfigurationEntry : DestinationConfigurations.entrySet()) {

                                AbstractDestinationConfiguration DestinationConfiguration = (AbstractDestinationConfiguration) DestinationConfigurationEntry.getValue();

                                result.put(DestinationConfigurationEntry.getKey(), convertDestinationConfiguration(DestinationConfiguration));
                        }

                        return result;

                } catch (com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException ex) {

                        throw convertDestinationConfigurationException(ex);
                }
        }

        /**
         * {@inheritDoc}
        */
        @Override
        public KeyStore getKeyStore(String id, String keyStoreLocation, String keyStorePassword, String configurationLevel) throws DestinationConfigurationException {

                try {
                        // The level name is turned into a ConfigurationLevel through
                        // ConfigurationLevel.getValue; a null name is passed on as null instead of
                        // being looked up.
                        return configurationProvider.getKeyStore(id, keyStoreLocation, keyStorePassword, (configurationLevel != null) ? ConfigurationLevel.getValue(configurationLevel) : null);

                } catch (com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException ex) {

                        throw convertDestinationConfigurationException(ex);
                }
        }

        private DestinationConfiguration convertDestinationConfiguration(AbstractDestinationConfiguration DestinationConfiguration) {

                Properties properties = convertProperties(DestinationConfiguration.getAllProperties());

                String configurationLevel = convertConfigurationLevel(DestinationConfiguration.getConfigurationLevel());

                return new DestinationConfiguration(properties, configurationLevel);
        }

        /**
         * Copies the map into a new Properties, so later changes to the map do not reach the
         * result. A null map gives null properties, and because Properties is a Hashtable, a null
         * key or value in the map makes putAll throw NullPointerException.
         */
        private Properties convertProperties(Map<String, String> propertiesMap) {

                Properties properties = null;

                if (propertiesMap != null) {

                        properties = new Properties();

                        properties.putAll(propertiesMap);
                }

                return properties;
        }

        /**
         * The level is passed on in its toString form; null stays null.
         */
        private String convertConfigurationLevel(ConfigurationLevel configurationLevel) {

                return (configurationLevel != null) ? configurationLevel.toString() : null;
        }

        /**
         * The not-available subtype maps to this package's DestinationNotAvailableException, and
         * every other internal exception maps to the general DestinationConfigurationException.
         * Message and cause are copied, but the internal exception itself is not chained, so its
         * own stack trace is lost.
         */
        private DestinationConfigurationException convertDestinationConfigurationException(
                        com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationException destinationConfigurationException) {

                return (destinationConfigurationException instanceof com.sap.core.connectivity.apiext.impl.configuration.DestinationNotAvailableException) ?
                                new DestinationNotAvailableException(destinationConfigurationException.getMessage(), destinationConfigurationException.getCause()) :
                                new DestinationConfigurationException(destinationConfigurationException.getMessage(), destinationConfigurationException.getCause());
        }

        protected void setConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {

                // Only AbstractConnectivityConfiguration instances are accepted, since the cast
                // fails for other implementations; the provider is read once here rather than per
                // lookup.
                configurationProvider = ((AbstractConnectivityConfiguration) connectivityConfiguration).getConfigurationProvider();
        }

        protected void unsetConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {

                // The argument is ignored; the provider is cleared whichever configuration is
                // passed.
                configurationProvider = null;
        }
}
