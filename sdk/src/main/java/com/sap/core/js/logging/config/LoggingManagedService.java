package com.sap.core.js.logging.config;

import java.util.Dictionary;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * Loggers configuration service.
 * <br>
 * It is a simple class containing the <code>updated(Dictionary)</code> method which receives 
 * notifications from ConfigAdmin service when loggers configurations are changed.
 * The real heavy work is transfered to the {@link LoggingConfigurator} to which this
 * class delegates the calls.
 */
public class LoggingManagedService implements ManagedService {

    /**
     * Loggers configurations.
     */
    private final LoggingConfigurator configurator;

    
    public LoggingManagedService() {
        configurator = new LoggingConfigurator();
    }

    /**
     * @see org.osgi.service.cm.ManagedService#updated(Dictionary)
     */
    public void updated(final Dictionary properties) throws ConfigurationException {
        // ConfigAdmin passes null when no configuration exists, and the configurator ignores null.
        // Keys and values are later cast to String.
        configurator.updateProperties(properties);
    }
}
