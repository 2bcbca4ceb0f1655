/*
 * Starts and stops the logging component within the server's component lifecycle. start() first
 * routes System.out and System.err into SLF4J, then creates and initializes a
 * LoggingLifecycleHandler. It then applies the logging.cfg properties through LoggingConfigurator,
 * registers the LoggingFieldProvider services found by ServiceLoader, and may finally wrap
 * System.err for SSL debug output. stop() destroys the handler that start() created, so start()
 * must run first; that handler field is the only state the two calls share.
 */
package com.sap.core.js.logging.kotyo.lifecycle;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.LoggingFieldProvidersService;
import com.sap.core.js.logging.LoggingLifecycleHandler;
import com.sap.core.js.logging.config.LoggingConfigurator;
import com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.org.lidalia.sysoutslf4j.context.SysOutOverSLF4J;

/**
 * This class implements the {@link InternalComponentLifecycle} interface.
 * 
 * This class provides an implementation of the start and stop methods.
 */
public class LoggingLifecycle implements InternalComponentLifecycle {

    private static final Logger logger = LoggerFactory.getLogger(LoggingLifecycle.class);
    /**
     * Evaluated once when the class is initialized, so later changes to the server.config.home
     * property do not move the file.
     */
    private static final String LOGGING_CFG_FILE = System.getProperty("server.config.home") + File.separator
            + "config_master" + File.separator + "com.sap.js.logging" + File.separator + "logging.cfg";

    /**
     * Assigned only in start(); stop() relies on it being non-null.
     */
    private LoggingLifecycleHandler loggingLifecycleHandler;

    @Override
    public void start() {

        if ( logger.isDebugEnabled() ) {      
            logger.debug("Staring logging component from LoggingLifecycle class.");
        }
        
        // Bridge System.out and System.err to the SLF4J logger, so messages sent with System.out.*
        // or System.err.* will be delivered to the logger as well.
        SysOutOverSLF4J.sendSystemOutAndErrToSLF4J();

        loggingLifecycleHandler = new LoggingLifecycleHandler();
        loggingLifecycleHandler.initialize();
        readConfiguration();
        initializeLoggingProviders();
        // The System.err wrapper is installed last, so it wraps the stream that the SLF4J bridge
        // has already put in place.
        handleJavaSSLLogs();
        
    }

    @Override
    public void stop() {
        
        if ( logger.isDebugEnabled() ) {      
            logger.debug("Stopping logging component from LoggingLifecycle class.");
        }
        
        // Null when start() never got as far as creating the handler; an error is logged instead
        // of throwing.
        if ( loggingLifecycleHandler != null ) {
            loggingLifecycleHandler.destroy();
        } else {
            logger.error("Internal loggingLifecycleHandler object is not available. It must have been initialized on server start.");
        }
    }
    
    /**
     * If it is configured, then redirect the error stream to ErrPrintStreamWrapper.
     */
    private void handleJavaSSLLogs() {
        
        if ( shouldEnableJavaSSLLogs() ) {
            
            final ErrPrintStreamWrapper errPrintStreamWrapper =
                    new ErrPrintStreamWrapper(System.err, true);
            // Wraps whatever System.err is at this moment, which after start() is the stream
            // installed by SysOutOverSLF4J.
            System.setErr(errPrintStreamWrapper);
            
            if ( logger.isDebugEnabled() ) {
                logger.debug("Java SSL logging is enabled.");
            }
        }
    
    }
    
    /**
     * The logic for enabling the Java SSL is:
     *  - if debug is enabled in Java (i.e. System.setProperty("javax.net.debug", "ALL") etc.)
     *  - and we are on cloud env or System.getProperty("enableJavaSSLlogs") is set to anything.
     */
    private boolean shouldEnableJavaSSLLogs() {
        // Only the presence of each value counts, not its content. For example,
        // javax.net.debug=all with HC_LANDSCAPE set gives true. javax.net.debug alone, with
        // neither HC_LANDSCAPE nor enableJavaSSLlogs, gives false.
        return isPropertySet("javax.net.debug") && ( isOnCloudEnv() || isPropertySet("enableJavaSSLlogs") );
    }
    
    private boolean isPropertySet(final String propName) {
        return System.getProperty(propName) != null;
    }
    
    private boolean isOnCloudEnv() {
        return System.getenv("HC_LANDSCAPE") != null;
    }

    private void readConfiguration() {

        final File loggingConfigFile = new File(LOGGING_CFG_FILE);
        final Properties loggingConfig = new Properties();
        Reader logConfigurationReader = null;
        
        try {
            logConfigurationReader = new FileReader(loggingConfigFile);
            // A missing file throws FileNotFoundException, an IOException, so the configurator is
            // skipped and only an error is logged; start() still continues.
            loggingConfig.load(logConfigurationReader);
            final LoggingConfigurator loggingConfigurator = new LoggingConfigurator();
            loggingConfigurator.updateProperties(loggingConfig);
        } catch ( IOException e ) {
            logger.error("Cannot read properties from " + loggingConfigFile.getAbsolutePath(), e);
        } finally {
            // The reader is still null if opening the file failed; closeNoFail ignores null.
            closeNoFail(logConfigurationReader);
        }

        if ( logger.isDebugEnabled() ) {
            // Runs even when loading failed, and reports a missing file itself.
            dumpLoggingConfiguration(loggingConfigFile);
        }

    }
    
    /**
     * Dump the contents of the logging configuration file.
     * @param loggingConfigFile - The logging configuration file.
     */
    private void dumpLoggingConfiguration(final File loggingConfigFile) {
        
        Reader logConfigurationReader = null;
        BufferedReader bufferedReader = null;
        try {
            if ( !loggingConfigFile.exists() ) {
                logger.debug("The log configuration file does not exist: " + loggingConfigFile.getAbsolutePath());
                return;
            }
            logConfigurationReader = new FileReader(loggingConfigFile);
            bufferedReader = new BufferedReader(logConfigurationReader);
            logger.debug("Dumping the logger configuration file:");
            String line = bufferedReader.readLine();
            while ( null != line ) {
                logger.debug("> {}", line);
                line = bufferedReader.readLine();
            }
            logger.debug("--- end---");
        } catch ( IOException e ) {
            logger.error("Failed to dump the logger configuration file: ", e);
        } finally {
            // Closing the buffered reader also closes the FileReader beneath it. The second call
            // covers the case where only the FileReader was created, and closeNoFail absorbs any
            // error from a repeated close.
            closeNoFail(bufferedReader);            
            closeNoFail(logConfigurationReader);
        }
    }
    
    /**
     * Ignores null and swallows every exception from close(), runtime ones included, so cleanup in
     * a finally block cannot throw.
     */
    private void closeNoFail(final Closeable closeable) {
        if ( null != closeable ) {
            try {
                closeable.close();
            } catch ( Exception e ) {
                // NOOP
            }
        }
    }
    
    private void initializeLoggingProviders() {
        final Map<String, LoggingFieldProvider> providers = new HashMap<String, LoggingFieldProvider>();
        final ServiceLoader<LoggingFieldProvider> serviceLoader = ServiceLoader.load(LoggingFieldProvider.class, LoggingLifecycle.class.getClassLoader());
        final Iterator<LoggingFieldProvider> iterator = serviceLoader.iterator();
        try {
            // A ServiceConfigurationError ends the loop early, but the providers collected before
            // it are still registered below.
            while ( iterator.hasNext() ) {
                final LoggingFieldProvider fieldProvider = iterator.next();
                // Providers are keyed by their first field name only, so getFieldNames() must
                // return at least one name. A later provider with the same first name replaces the
                // earlier one.
                providers.put(fieldProvider.getFieldNames()[0], fieldProvider);
            }
        } catch ( ServiceConfigurationError e ) {
            logger.error("Failed looking up logging field providers: ", e);
        }
        // Registration is skipped entirely when no provider was found.
        if ( !providers.isEmpty() ) {
            LoggingFieldProvidersService.addProviders(providers);
        }
    }
}
