package com.sap.core.js.logging.config;

import com.sap.core.js.logging.LJSAppender;
import com.sap.core.js.logging.bridge.JavaUtilToLog4JService;
import com.sap.core.js.logging.bridge.JavaUtilToLog4jHandler;
import com.sap.core.js.logging.bridge.LoggerFacadeImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.logging.LogManager;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Custom logging updater class, which updates the log4j, java.util.logging and
 * the standard system streams
 * accordingly.
 *
 */
public class LJSLoggingUpdater extends LJSLoggingConfigurator {

	private Logger log4jLogger = Logger.getLogger(LJSLoggingUpdater.class);

	/**
	 * LJSLoggingUpdater constructor.
	 *
	 * @param synchronizationObject
	 *            Use a first class object, which is shared
	 *            between the logging instance and the
	 *            custom handler(optimization)
	 * @param loggingCfgHelper
	 *            a helper class, which will update keep the logging properties
	 */
	public LJSLoggingUpdater(Object synchronizationObject, LoggingCfgHelper loggingCfgHelper) {
		super(synchronizationObject, loggingCfgHelper);
	}

	/**
	 * Update the logging based on properties, when LoggingCfgHelper is used
	 * No properties are read here
	 *
	 * @param np
	 */
	public void updateLoggingConfiguration(final Dictionary<String, String> np) {
		//Retrieve the LJS appender
		Appender appender = Logger.getRootLogger().getAppender("ljs");
		// The old pattern must be read before log4j is reconfigured, so changeHeader can compare
		// it with the new one.
		PatternLayout patternL = null;
                String oldPatternProp = null;
		//Remember the current conversion pattern, if there is an appender
		if (appender != null) {
			// Assumes the "ljs" appender has a PatternLayout; any other layout throws
			// ClassCastException.
			patternL = (PatternLayout) appender.getLayout();
                        oldPatternProp = patternL.getConversionPattern();
		}
		// A null dictionary or helper leaves the whole configuration unchanged, without a message.
		if (np != null && loggingCfgHelper != null &&
				loggingCfgHelper.updateProperties(np)) {

			// The order matters: log4j is reconfigured before the pattern comparison reads the new
			// layout, and the system streams are redirected last.
			updateLog4jLogging();
                        if (oldPatternProp != null) {
                          changeHeader(oldPatternProp);
                        }
			updateJavaUtilLogging();
			configSystemLogging();
			log4jLogger.debug("Update finished successfully.");
		}
	}

  /**
   * Change the log header
   *
   * Rolls over the LJS appender's file when its conversion pattern
   * differs from the old one.
     * @param oldPatternProp
   */
  private void changeHeader(String oldPatternProp) {
    Appender appender = Logger.getRootLogger().getAppender("ljs");
    // An appender of this name that is not an LJSAppender ends up in the else branch, for example
    // when it was loaded by another class loader.
    if (appender != null && appender instanceof LJSAppender) {
    	PatternLayout patternL = (PatternLayout) appender.getLayout();
      String newPatternProp = patternL.getConversionPattern();
      // The file is rolled over only on a real change, e.g. "%d %m%n" becoming "%d [%t] %m%n"; an
      // identical pattern keeps the current file.
      if (newPatternProp != null && !newPatternProp.equals(oldPatternProp)) {
  	LJSAppender ljsAppender = (LJSAppender) appender;  
        ljsAppender.rollOver();
      }
      } else {
        System.out.println("The LJS appender does not exist or there is a classloading problem. ");
      }
    }

	/**
	 * Updates the log4j configuration from a xml configuration file.
	 *
	 * It will update with the logging configuration from a xml file (the priority
	 * is given to this file)
	 *
	 */
	private void updateLog4jLogging() {
		// The XML is only taken from the working directory. There is no install-area or classpath
		// fallback here.
		if (new File(CONFIG_XML_FILE).exists()) {
			try {
				final URL fileUrl = new File(CONFIG_XML_FILE).toURI().toURL();
				DOMConfigurator.configure(fileUrl);
			} catch (final Exception e) {
				System.err.println("Config file does not exist.");
				e.printStackTrace();
			}
		}

		// Runs even when the XML is missing or failed, so the .cfg levels are always applied.
		PropertyConfigurator.configure(loggingCfgHelper.getLog4jProps());
	}

	/**
	 * Updates the java util logging.
	 *
	 */
	private void updateJavaUtilLogging(){
		// Regenerated on every update from the current helper properties, before LogManager reads
		// it.
		final File loggingConfigurationFile = new File(CONFIG_PROPERTY_FILE);
		createConfigurationFile(loggingConfigurationFile);
		try {

			System.clearProperty(JAVA_UTIL_SYS_PROPERTY);
			System.setProperty(JAVA_UTIL_SYS_PROPERTY, CONFIG_PROPERTY_FILE);

			// readConfiguration resets the LogManager and drops handlers added earlier. The bridge
			// is therefore rebuilt after it.
			LogManager.getLogManager().readConfiguration();

			final JavaUtilToLog4jHandler handler = new JavaUtilToLog4jHandler(null, synchObject);
			final LoggerFacadeImpl loggingFacade = new LoggerFacadeImpl();

			if (log4jService != null) {
				log4jService.stop();
			}

			log4jService = new JavaUtilToLog4JService(handler, loggingFacade);
			log4jService.start(loggingCfgHelper.getJavaRootLevel());
		} catch (final IOException ex) {
			log4jLogger.log(org.apache.log4j.Level.WARN,
					"Problems to load the logging configuration file", ex);
		}

	}

	/**
	 * Writes the java.util.logging configuration to the logging.properties file
	 * @param file
	 */
	private void createConfigurationFile(final File file){
		// FileWriter overwrites the file. If the parent directory is missing, the IOException is
		// only logged and LogManager later reads whatever file exists.
		Writer output = null;

		try {
			output = new BufferedWriter(new FileWriter(file));
			output.write("############################################################" + EOL);
			output.write("#  \tDefault Logging Configuration File" + EOL);
			output.write("#" + EOL);
			output.write("# You can use a different file by specifying a filename" + EOL);
			output.write("# with the java.util.logging.config.file system property.  " + EOL);
			output.write("# For example java -Djava.util.logging.config.file=myfile" + EOL);
			output.write("############################################################" + EOL);
			output.write(EOL);
			output.write(EOL);
			//Global properties
			output.write("############################################################" + EOL);
			output.write("#  \tGlobal properties" + EOL);
			output.write("############################################################" + EOL);
			output.write("# Default global logging level." + EOL);
			output.write("# This specifies which kinds of events are logged across" + EOL);
			output.write("# all loggers.  For any given facility this global level" + EOL);
			output.write("# can be overriden by a facility specific level" + EOL);
			output.write("# Note that the ConsoleHandler also has a separate level" + EOL);
			output.write("# setting to limit messages printed to the console." + EOL);
			output.write("############################################################" + EOL);
			// Never null; an unknown root level was already turned into ALL. Writes e.g. ".level =
			// SEVERE".
			output.write(".level = " + loggingCfgHelper.getJavaRootLevel().getName() + EOL);

			output.write(EOL);

			//Facility specific properties.
			output.write("############################################################" + EOL);
			output.write("# Facility specific properties." + EOL);
			output.write("# Provides extra control for each logger." + EOL);
			output.write("############################################################" + EOL);

			// Each entry becomes a per-logger level, e.g. "com.foo" = "warn" gives "com.foo.level
			// = WARNING".
			final Enumeration<Object> keys = loggingCfgHelper.getJavautilProps().keys();

			// read the properties and update the .level accordingly
			while (keys.hasMoreElements()) {
				final String key = (String) keys.nextElement();

				output.write(key + ".level" + " = "
						+ loggingCfgHelper.getSeverity((String) loggingCfgHelper.getJavautilProps().get(key))
						+ EOL);
			}

		} catch (final IOException ex) {
			log4jLogger.log(org.apache.log4j.Level.WARN,
					"Logging configuration file not created",
					ex);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (final IOException ex) {
				log4jLogger.log(org.apache.log4j.Level.WARN,
						"Problems to save the logging configuration file in the disc",
						ex);
			}
		}
	}

}
