package com.sap.core.js.logging.config;

import com.sap.core.js.logging.StdLog;
import com.sap.core.js.logging.bridge.JavaUtilToLog4JService;
import com.sap.core.js.logging.bridge.StdStreamRedirector;

import java.io.PrintStream;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * Custom logging configuration class, which reads property files and
 * configure the log4j, java.util.logging and the standard system streams
 * accordingly.
 *
 */
public class LJSLoggingConfigurator {

  protected static final String EOL = System.getProperty("line.separator");

  protected static final String CONFIG_PROPERTY_FILE = "config_master/com.sap.js.logging/logging.properties";
  protected static final String  CONFIG_XML_FILE = "config_master/com.sap.js.logging/log4j.xml";
  protected static final String JAVA_UTIL_SYS_PROPERTY = "java.util.logging.config.file";


  /**
   * Captured when this object is built; these streams are later handed to the redirectors and put
   * back by the reset.
   */
  protected PrintStream oldOut = System.out;
  protected PrintStream oldErr = System.err;


  protected JavaUtilToLog4JService log4jService;

  protected final Object synchObject;

  protected LoggingCfgHelper loggingCfgHelper;

  /**
   * LJSLoggingConfigurator constructor.
   *
   * @param synchronizationObject Use a first class object, which is shared
   *                              between the logging instance and the
   *                              custom handler(optimization)
   * @param loggingCfgHelper a helper class, which will update keep the logging properties
   */
  public LJSLoggingConfigurator(Object synchronizationObject,
                                LoggingCfgHelper loggingCfgHelper) {

    this.synchObject = synchronizationObject;

    this.loggingCfgHelper = loggingCfgHelper;
  }

  /**
   * Configure the system loggers based on the logging configuration file
   */
  protected void configSystemLogging() {

    //the streams, which are passed to the redirectors will be used for logging as fail safe
    StdLog.setStreams(oldOut, oldErr);

    // Keys here have the "system.logger." prefix already stripped, so they look like "System.out".
    Enumeration<?> keys = loggingCfgHelper.getSystemProps().keys();

    //read the properties and update the log4j accordingly
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      // Null when the configured name matches no known level; each branch below supplies its own
      // default.
      org.apache.log4j.Level level =
          loggingCfgHelper.getLog4jLevel((String) loggingCfgHelper.getSystemProps().get(key));


      // Only these two exact keys replace a stream; any other system key is ignored here.
      if (key.equals("System.out")) {
        if (level == null) {
          level = org.apache.log4j.Level.INFO;
        }
        // The captured stream is passed rather than the current System.out, so a second call never
        // wraps an earlier redirector. Auto-flush is on.
        System.setOut(new PrintStream(new StdStreamRedirector(Logger
            .getLogger("System.out"), level, oldOut, synchObject), true));
      } else if (key.equals("System.err")) {
        if (level == null) {
          level = org.apache.log4j.Level.ERROR;
        }
        System.setErr(new PrintStream(new StdStreamRedirector(Logger
            .getLogger("System.err"), level, oldErr, synchObject), true));
      }
    }
  }

}
