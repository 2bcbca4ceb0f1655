package com.sap.core.js.logging.config;

import com.sap.core.js.logging.bridge.JavaUtilToLog4JService;
import com.sap.core.js.logging.bridge.JavaUtilToLog4jHandler;
import com.sap.core.js.logging.bridge.LoggerFacadeImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.xml.DOMConfigurator;
import org.osgi.framework.BundleContext;

/**
 * Custom logging initiator class, which reads property files and
 * initialize the log4j, java.util.logging and the standard system streams
 * accordingly.
 *
 */
public class LJSLoggingInitiator extends LJSLoggingConfigurator {

  protected static final String LOCAL_CONFIG_XML_FILE = "configuration/log4j.xml";

  
  /**
   * Stays null with the two-argument constructor; the install-area lookup is then skipped.
   */
  private BundleContext context = null;
  
  /**
   * LJSLoggingInitiator constructor.
   *
   * @param synchronizationObject Use a first class object, which is shared
   *                              between the logging instance and the
   *                              custom handler(optimization)
   * @param loggingCfgHelper a helper class, which will update keep the logging properties
   */
  public LJSLoggingInitiator(Object synchronizationObject,
                                LoggingCfgHelper loggingCfgHelper) {
    super(synchronizationObject, loggingCfgHelper);
  
  
  }
  /**
   * LJSLoggingInitiator constructor.
   *
   * @param synchronizationObject Use a first class object, which is shared
   *                              between the logging instance and the
   *                              custom handler(optimization)
   * @param loggingCfgHelper a helper class, which will update keep the logging properties
   */
  public LJSLoggingInitiator(BundleContext context, Object synchronizationObject,
                             LoggingCfgHelper loggingCfgHelper) {
    super(synchronizationObject, loggingCfgHelper);
    this.context = context;
  
  
  }
  
  
  /**
   * Initialize logging based on properties read from the given stream
   * or from the logging configuration file.
   *
   */
  public void initLogging(InputStream input) {

    // Log4j is configured first, so the redirected streams and the java.util bridge started
    // afterwards log into an already configured hierarchy.
    if (loggingCfgHelper.updateProperties(loggingCfgHelper.readFileConfiguration(input))){
      initLog4jLogging();
      configSystemLogging();
      initJavaUtilLogging();
    }else{
      System.err.println("Initial configuration of logging failed!");
    }
   }


  /**
   * Restore the default configuration.
   */
  public void resetLogging() {
    //Restore the default java logger settings
    resetJavaUtilLogging();
    // Precondition: initLogging must have completed, because resetJavaUtilLogging stops the
    // service without a null check. Streams go back to the ones captured at construction.
    resetSystemLogging();
  }



  /**
   * Initializes the log4j configuration from a xml configuration file.
   *
   * Basic properties can be read from .cfg files with fallback to defaults
   * or to external xml files
   *
   */
  private void initLog4jLogging() {
      // Lookup order: the XML relative to the working directory, then under the OSGi install area,
      // then the classpath resource.
      boolean done = false;
      try {
        File config_file = new File(CONFIG_XML_FILE);
        if (config_file.exists()) {
          DOMConfigurator.configure(CONFIG_XML_FILE);
          done = true;
        }
        if (!done && context != null) {
    	   File homeDir = null;
           try {
             // osgi.install.area is given as a URL; getPath turns it into a file path. If it
             // cannot be built, the install-area lookup is skipped and the classpath fallback
             // and the properties step still run.
             homeDir = new File(new URL(context.getProperty("osgi.install.area")).getPath());
           } catch (Exception ex) {
             System.err.println("Cannot create path to configuration file: " + ex.toString());
             homeDir = null;
           }
           File config_file_alternative = new File(homeDir, CONFIG_XML_FILE);
           if (homeDir != null && config_file_alternative.exists()) {
             DOMConfigurator.configure(config_file_alternative.getAbsolutePath());
             done = true;
           }
        }
        if (!done) {
          URL url = Loader.getResource(LOCAL_CONFIG_XML_FILE);
          DOMConfigurator.configure(url);
          done = true;
        }
        // Applied after the XML, so levels from the .cfg are layered on top of it.
        PropertyConfigurator.configure(loggingCfgHelper.getLog4jProps());
      } catch (FactoryConfigurationError e) {
        System.err.println("Unable to configure log4j logging");
        e.printStackTrace();
      }
  }



  /**
   * Initializes the java util logging.
   *
   */
  private void initJavaUtilLogging() {
    JavaUtilToLog4jHandler handler = new JavaUtilToLog4jHandler(null, synchObject);
    LoggerFacadeImpl loggingFacade = new LoggerFacadeImpl();

    // The previous service is stopped first so that two bridges never run at once.
    if (log4jService != null) {
      log4jService.stop();
    }

    log4jService = new JavaUtilToLog4JService(handler, loggingFacade);
    log4jService.start(loggingCfgHelper.getJavaRootLevel());
  }


  /**
   * Reset the java util log manager.
   *
   */
  private void resetJavaUtilLogging() {
    log4jService.stop();
    log4jService = null;

    // Cleared so that a later LogManager read does not pick up the file the updater wrote.
    System.clearProperty(JAVA_UTIL_SYS_PROPERTY);

  }

  /**
   * put the original streams to the system out and err.
   */
  private void resetSystemLogging() {
    System.setOut(oldOut);
    System.setErr(oldErr);
  }

}
