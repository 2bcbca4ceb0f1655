package com.sap.core.js.logging.config;

import com.sap.core.js.logging.mbeans.LogbackDelegator;
import com.sap.core.js.logging.mbeans.LoggingCfgHelper;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration class of {@link LoggingManagedService}.
 * It contains the logic for changing the loggers levels,
 * based on the configurations found in {@link Dictionary} instance.
 */
public class LoggingConfigurator {

    private static final String SYSTEM_OUT = "System.out";
    private static final String SYSTEM_ERR = "System.err";

    private LogbackDelegator mbeanDelegator;
    
    private Logger logger = LoggerFactory.getLogger(LoggingConfigurator.class);

    /**
     * Constructor.
     */
    public LoggingConfigurator() {
        mbeanDelegator = new LogbackDelegator();
    }

    /**
     * Updates the current loggers configuration from the passed hash table
     * @param properties set of loggers configurations from the ConfigAdmin service
     */
    public void updateProperties(final Dictionary<String, String> properties) {
        
        // A null dictionary leaves both the current levels and the stored properties untouched.
        if (properties == null) {
            return;
        }
        
        // Entries are copied into Properties so that both entry points share one processing path.
        Properties props = new Properties();
        for (Enumeration<String> loggerNames = properties.keys(); loggerNames.hasMoreElements();) {
            String loggerName = loggerNames.nextElement();
            props.put(loggerName, properties.get(loggerName));
        }
        
        updateProperties(props);
    }
    
    /**
     * Core method for processing the changed configurations.
     */
    public void updateProperties(final Properties properties) {
        
        if(properties == null) {
            return;
        }
        
        // Logger configuration keys may be decorated with the prefix JS and an order number,
        // so the decoration is stripped before looking up the actual logger name.

        LoggingCfgHelper loggingCfgHelper = LoggingCfgHelper.getInstance();

        // This must run before the loop. The system.logger.* duplicate is dropped first, so only
        // the plain System.out/System.err entry is applied and stored. The caller's Properties
        // object is modified.
        processSystemLoggers(properties);
        
        for (Object decoratedKey : properties.keySet()) {
            String loggerLevelValue = (String) properties.get(decoratedKey);
            String undecoratedKey = decodeDecoratedKey((String) decoratedKey);
            // Keys that resolve to no logger name are skipped silently.
            String actualLoggerName = loggingCfgHelper.findLoggerNames(undecoratedKey);
            if (actualLoggerName != null) {
                try {
                    mbeanDelegator.setLoggerLevel(actualLoggerName, loggerLevelValue);
                } catch (IllegalArgumentException iae) {
                    // SLF4J logs the trailing exception in the argument array as a stack trace
                    // instead of binding it to a placeholder. A bad entry is logged and the
                    // remaining entries are still applied; other exceptions propagate.
                    logger.error("Failed to apply logger configuration [{}]=[{}] (decorated_key=[{}]; undecorated_key=[{}]): ", new Object[] { actualLoggerName, loggerLevelValue, decoratedKey, undecoratedKey, iae });
                }
            }
        }
        
        // Stored after applying, including entries that failed or matched no logger.
        loggingCfgHelper.setProperties(properties);
    }

    public static final String DECORATED_KEY_PREFIX = "JS";
    public static final String DECORATED_KEY_DELIMITER = "@"; 

    /**
     * Gets undecorated key based on the decorated one.
     *
     * For example, for "JS1@com.sap.core.js.logging.mbeans.MBeanManager" the "com.sap.core.js.logging.mbeans.MBeanManager"
     * will be returned. A decorated key is prefixed with the string literal "JS", a number and the "@" delimiter.
     * All these prefixes are stripped from the returned string.
     * 
     * @param decoratedKey
     *            decorated key of the logger
     * @return undecorated key
     */
    public static String decodeDecoratedKey(String decoratedKey) {
        String undecoratedKey = decoratedKey;
        // The first '@' is used, so "JS2@a@b" yields "a@b".
        int delimiter = decoratedKey.indexOf(DECORATED_KEY_DELIMITER);
        if (decoratedKey.startsWith(DECORATED_KEY_PREFIX) && delimiter != -1) {
            String number = decoratedKey.substring(DECORATED_KEY_PREFIX.length(), delimiter);
            try {
                // Parsing only validates the number, which is then discarded. "JS@x" and "JSx@y"
                // fail to parse and come back unchanged. A signed form such as "JS-1@x" parses and
                // is stripped to "x".
                Integer.parseInt(number);
                // means that we are right number
                undecoratedKey = decoratedKey.substring(delimiter + DECORATED_KEY_DELIMITER.length());
            }
            catch (NumberFormatException e) {
                // means it hasn't decorated number in it
                undecoratedKey = decoratedKey;
            }
        }
        return undecoratedKey;
    }

   
    // removes the system.logger.* entries when the matching System.err / System.out key is present
    
    private void processSystemLoggers(Properties properties) {
        
        // The plain System.err key wins over "system.logger.System.err"; the same applies to
        // System.out below.
        if (properties.get(SYSTEM_ERR) != null) {
            properties.remove("system.logger." + SYSTEM_ERR);
        }
        
        if(properties.get(SYSTEM_OUT) != null) {
            properties.remove("system.logger." + SYSTEM_OUT);            
        }
    }
}
