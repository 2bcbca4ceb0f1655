package com.sap.core.js.logging.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import org.apache.log4j.Logger;

/**
 * The helper class, which handle all the logging configuration properties
 */
public class LoggingCfgHelper {

  //the header of the logging configuration file
  private String loggingCfgHeader = "";

  /**  the log level for java loggers */
  private Level javaRootLevel = Level.ALL;
  /**
   * Keeps the value as configured even when it maps to no level, while javaRootLevel falls back to
   * ALL.
   */
  private String javaRootLevelRaw = Level.ALL.toString();




  private Properties log4jProps = new Properties();

  private Properties javautilProps = new Properties();

  //Keeps the properties related to system
  private Properties systemProps = new Properties();


  // Keeps the properties that are written in the external file.
  // Filled by updateProperties(Dictionary)
  private Properties originalProperties = new Properties();

  //Borderline to separate the log info.
  private final String COMMENTS_BORDER_LINE =
      "##############################################################";
  //Used to open the logging configuration file and to persist the configuration

  private final String LOGGING_CONFIG_FILE = "config_master/com.sap.js.logging/logging.cfg";
  //The prefixes of the property keys for Logger configurations
  //for java and log4j
  private final String CONFIG_PREFIX_JAVAUTIL_LOGGER = "java.logger.";
  private final String CONFIG_PREFIX_LOG4J = "log4j.";
  private final String CONFIG_PREFIX_LOG4J_LOGGER = CONFIG_PREFIX_LOG4J + "logger.";


  //The property keys for the root logger level (java)
  private final String JAVA_ROOT_LOGGER = "java.root.level";

  // The prefix of the property keys for system logger configurations
  private final String CONFIG_PREFIX_SYSTEM_LOGGER = "system.logger.";

  // Used for cutting the service.pid property, because it is a
  // reserved word and cannot be written into the existing logging file
  private final String SERVICE_PID = "service.pid";


  private final String EOL = System.getProperty("line.separator");

  /** the property key that enables archiving */
  private final String PROPERTY_ENABLE_ARCHIVING = "enable.archiving";
  /**
   * Static, so it is shared by all helper instances; the last updateProperties call wins.
   */
  private static boolean isArchivingEnabled = false;

  /**
   * The prefix for a decorated key.
   */
  public static final String DECORATED_KEY_PREFIX = "JS";

  /**
   * The delimiter between the position of the key and the key itself in a decorated key.
   */
  public static final String DECORATED_KEY_DELIMITER = "@";

  /**
   * Reads the logging properties from the given stream or, if it is null,
   * from the logging configuration file.
   * @param aInput The stream of the properties, may be null
   * @return The properties read or empty properties,
   * if nothing could be read
   */
  public Properties readFileConfiguration(InputStream aInput) {

    // Any read failure yields empty properties instead of an exception. A caller-supplied stream
    // is closed here too.
    Properties properties = new Properties();
    InputStream input = null;
    try {
      if (aInput != null) {
        input = aInput;
        properties.load(input);
      } else {
        // Resolved against the working directory.
        File config_file = new File(LOGGING_CONFIG_FILE).getCanonicalFile();
        if (config_file.exists()) {
            try {
              // A missing or malformed header only prints a message; the properties are still
              // loaded.
              loggingCfgHeader = readFileConfigurationHeader(config_file);
            } catch (Exception e) {
              System.err.println("Failed to read the header of the logging configuration file: " + config_file);
            }
            input = new FileInputStream(config_file);
            properties.load(input);
          }
      }
    } catch (IOException e) {
      System.err.println("Failed to read the logging configuration file");
      e.printStackTrace();
    } finally {
      try {
        if (input != null) {
          input.close();
        }
      } catch (IOException e) {
      }
    }

    return properties;
  }

  /**
   * The main method which updates the properties
   *
   * javautilProps: contains all properties which are required for java logger
   * log4jProps: contains all log4j properties related to log ljs and their loggers
   * systemProps: contains the system loggers (stdout and errout)
   * javaRootLevel: the root level of java loggers
   *
   * this method is responsible for  add "log4j.logger." for the java.util.logging
   * properties that do not exist in the log4j properties already.
   *
   * @param np Dictionary  to be set.
   *
   *
   * @return boolean - always true
   */
  public boolean updateProperties(Dictionary np) {

    //Clear the original content
    originalProperties.clear();

    // np must not be null, and its values must be Strings or the cast below throws.
    final Enumeration en = np.keys();

    String key;
    String cutKey;
    String value;

    log4jProps.clear();
    javautilProps.clear();

    systemProps.clear();

    while (en.hasMoreElements()) {


      key = en.nextElement().toString();

      value = (String) np.get(key);

      key = decodeDecoratedKey(key);

      originalProperties.put(key, value);


	  // Every "log4j." key is copied verbatim, appender settings included.
	  if (key.startsWith(CONFIG_PREFIX_LOG4J)) {  // CONFIG_PREFIX_LOG4J_LOGGER == CONFIG_PREFIX_LOG4J.logger
	    log4jProps.put(key, value);
      } else if (key.equals(JAVA_ROOT_LOGGER)) {
        // A name with no mapping yields null, which becomes ALL.
        javaRootLevel = getJavaLevel(value);
        if (javaRootLevel == null) {
          javaRootLevel = Level.ALL;
        }
        javaRootLevelRaw = value;
      }

	  else if (key.startsWith(CONFIG_PREFIX_JAVAUTIL_LOGGER)) {
	    // E.g. "java.logger.com.foo" = WARN gives "com.foo" = WARN for java.util and
	    // "log4j.logger.com.foo" = WARN for log4j.
	    cutKey =
	      key.substring(CONFIG_PREFIX_JAVAUTIL_LOGGER.length());
	    //Add to javaProperties (for java loggers levels)
	    javautilProps.put(cutKey, value);
	    cutKey = CONFIG_PREFIX_LOG4J_LOGGER + cutKey; //resembles "log4j.logger."
	    // An explicit "log4j.logger." entry always wins. Enumerated earlier it blocks this put;
	    // enumerated later its own put overwrites this one.
	    if ( log4jProps.get(cutKey) == null ) { //entry for java logger does not exis in log4j
	      log4jProps.put(cutKey, value);
	    }
  	  }


      else if (key.startsWith(CONFIG_PREFIX_SYSTEM_LOGGER)) {
        // E.g. "system.logger.System.out" is stored as "System.out".
        cutKey =
            key.substring(CONFIG_PREFIX_SYSTEM_LOGGER.length());
        getSystemProps().put(cutKey, value);
      } else if (PROPERTY_ENABLE_ARCHIVING.equals(key)) {
        final String isEnabledArchivingStr = value.toString();
        // Any value other than "true", ignoring case, disables archiving.
        isArchivingEnabled = Boolean.parseBoolean(isEnabledArchivingStr);
      } else {
        // Any other key is taken as a bare logger name, e.g. "com.bar" = DEBUG gives
        // "log4j.logger.com.bar".
        cutKey = CONFIG_PREFIX_LOG4J_LOGGER + key;
        //some time it is necessary to cut the
        //service.pid property because it is a
        //reserved word and cannot be entered in
        //the log file.
        if (!key.equals(SERVICE_PID)) {
          if (!log4jProps.containsKey(cutKey)) {
            log4jProps.put(cutKey, value);
            javautilProps.put(key, value);
          }
        }
      }
    }

    //update now for all system loggers all missing "log4j.logger." log4j properties
    //update log4j properties from system properties
    //iterate system properties
    Enumeration<?> keys = getSystemProps().keys();
    // System loggers also get a log4j level unless one was set explicitly, e.g.
    // "log4j.logger.System.out".
    while (keys.hasMoreElements()) {
      key = (String) keys.nextElement();
      cutKey = CONFIG_PREFIX_LOG4J_LOGGER + key;
      if ( log4jProps.get(cutKey) == null ) {
        log4jProps.put(cutKey, getSystemProps().getProperty(key));
      }
    }

    //Remove it now to avoid to appear in the interface
    originalProperties.remove(SERVICE_PID);
      // This method returns true on every path.
      return true;

  }

	/**
	 * Decodes decorated keys.
	 * 
	 * @param decoratedKey
	 */
	public static String decodeDecoratedKey(final String decoratedKey) {
		// Only the first "@" counts.
		final int delimiterIndex = decoratedKey.indexOf(DECORATED_KEY_DELIMITER);

		// test for "decorated" keys
		if (decoratedKey.startsWith(DECORATED_KEY_PREFIX) && delimiterIndex != -1) {
			final String number =
			    decoratedKey.substring(DECORATED_KEY_PREFIX.length(), delimiterIndex);

			try {
				Integer.parseInt(number);
				return decoratedKey.substring(delimiterIndex + DECORATED_KEY_DELIMITER.length());
			} catch (NumberFormatException e) {
				// parse exception - we do not have a decorated key!
				// fall through
			}
		}

		return decoratedKey;
	}

  /**
   * This method is used to read the header (first lines) of the logging
   * cfg (initial file)
   */
  private String readFileConfigurationHeader(File f) throws IOException {

    String[] splits;

    BufferedReader br = null;

    try {
      br = new BufferedReader(new FileReader(f));

      //Read logging configuration file
      String fileToString = "";
      String line;
      // The whole file is read into memory before splitting.
      while ( (line = br.readLine()) != null) {
        fileToString += line + EOL;
      }

      //Header: all comment lines delimited by a borderline
      //We assume that the first split is empty, that is why we use the second split
      splits = fileToString.split(COMMENTS_BORDER_LINE);
      // The header is the text between the first two border lines, borders included. Without a
      // second border, splits[1] throws, and the caller catches and reports it.
      return COMMENTS_BORDER_LINE + splits[1] + COMMENTS_BORDER_LINE;
    } finally {
      // clean up by closing the reader
      if (br != null) {
        try {
          br.close();
        } catch (IOException ex) {
        }
      }


    }

  }


  /*
   * Write in the logging.cfg file the changed logger level.
   * We have taken the approach of changing only the logger level
   * without changing also the structure of the logging properties file
   * '#' will be added to the header because of using the standard Properties API
   * which cannot change the properties and the comments in the same time.
   *
   * @param loggerName The name of the key/property to be changed
   * @param level the new value of the property key
   */



  public void persistInLoggingCfg(String loggerName, final String level) {
    final Logger logger = Logger.getLogger(LoggingCfgHelper.class);

    //Check to see whether this is a new logger
    final Object oldLevel =
        log4jProps.get(CONFIG_PREFIX_LOG4J_LOGGER + loggerName);
    // The same level is a no-op. The comparison is case-sensitive, so "warn" versus "WARN" still
    // rewrites the file.
    if ( oldLevel != null) {    //if existing logger
      if (level.equals(oldLevel.toString())) {
        return;
      }
    }

    //Update the log4j properties, which are used for run-time
    log4jProps.setProperty(
        CONFIG_PREFIX_LOG4J_LOGGER + loggerName,
        level);
    //Update the original content
    originalProperties.put(loggerName, level);

    FileWriter fw = null;

    try {

      File canonicalFile = new File(LOGGING_CONFIG_FILE).getCanonicalFile();

      // The whole file is rewritten. Only the header survives as comments, other comments are
      // lost, and key order follows the Properties table.
      fw = new FileWriter(canonicalFile);

      //comment-out the header
      String header = loggingCfgHeader.replaceFirst("#","");
      originalProperties.store(fw,header );
    } catch (IOException e) {
      logger.error("Error while persisting the logging configuration", e);
    } finally {
      try {
        if (fw != null) {
          fw.close();
        }
      } catch (IOException e1) {
        logger.error("Error while closing file writer", e1);
      }
    }
  }


    /*
     * Map the log4j level name to the java.util.logging level name
     */
    protected String getSeverity(final String level) {

      // Null input throws NullPointerException. Unknown names, including java.util names such as
      // "FINE", map to FINEST.
      if (level.equalsIgnoreCase(("ALL"))) {
        return ("ALL");
      } else if (level.equalsIgnoreCase("ERROR") || level.equalsIgnoreCase("FATAL")) {
        return ("SEVERE");
      } else if (level.equalsIgnoreCase("WARN")) {
        return ("WARNING");
      } else if (level.equalsIgnoreCase("INFO")) {
        return ("INFO");
      } else if (level.equalsIgnoreCase("DEBUG") || level.equalsIgnoreCase("TRACE")) {
        // DEBUG and TRACE both map to CONFIG here.
        return ("CONFIG");
      } else if (level.equalsIgnoreCase("OFF")) {
        return ("OFF");
      } else {
        return ("FINEST");
      }
    }


  /**
   * Returns null for unknown names; callers must supply their own default.
   */
  public Level getJavaLevel(final String level) {
    String mLevel = level.toUpperCase(); // safety net :-)

    if (mLevel.equals("ALL")) {
      return (Level.ALL);
    } else if (mLevel.equalsIgnoreCase("ERROR") || mLevel.equalsIgnoreCase("FATAL")) {
        return (Level.SEVERE);
      } else if (mLevel.equalsIgnoreCase("WARN")) {
      return (Level.WARNING);
    } else if (mLevel.equalsIgnoreCase("INFO")) {
      return (Level.INFO);
    } else if (mLevel.equalsIgnoreCase("DEBUG")) {
      return (Level.CONFIG);
    } else if (mLevel.equalsIgnoreCase("TRACE")) {
        return (Level.FINE);
      } else if (mLevel.equalsIgnoreCase("OFF")) {
      return (Level.OFF);
    } else {
      return null;
    }
  }

  /*
   * Map a log4j or java.util.logging level name, ignoring case, to the log4j level
   */
  public org.apache.log4j.Level getLog4jLevel(final String level) {
    // Accepts log4j and java.util names alike; FINE, FINER and FINEST all collapse to TRACE, and
    // an unknown name gives null.
    if (level.equalsIgnoreCase("FATAL")) {
      return (org.apache.log4j.Level.FATAL);
    } else if (level.equalsIgnoreCase("ERROR") || level.equalsIgnoreCase("SEVERE")) {
        return (org.apache.log4j.Level.ERROR);
    } else if (level.equalsIgnoreCase("WARN") || level.equalsIgnoreCase("WARNING") ) {
      return (org.apache.log4j.Level.WARN);
    } else if (level.equalsIgnoreCase("INFO")) {
      return (org.apache.log4j.Level.INFO);
    } else if (level.equalsIgnoreCase("DEBUG") || level.equalsIgnoreCase("CONFIG")) {
      return (org.apache.log4j.Level.DEBUG);
    } else if (level.equalsIgnoreCase("TRACE") || level.equalsIgnoreCase("FINE")  || level.equalsIgnoreCase("FINER")  || level.equalsIgnoreCase("FINEST")) {
      return (org.apache.log4j.Level.TRACE);
    } else if (level.equalsIgnoreCase("ALL")) {
      return (org.apache.log4j.Level.ALL);
    } else if (level.equalsIgnoreCase("OFF")) {
      return (org.apache.log4j.Level.OFF);
    }

    else {
      return null;
    }

  }


  /**
   * get the properties of the java loggers.
   *
   * @return Properties
   */
  public Properties getJavautilProps() {
    // The live object is returned, so changes by callers are seen by this helper.
    return this.javautilProps;
  }

  /**
   * get the root level of the java properties
   *
   * @return Level
   */
  public Level getJavaRootLevel() {
    return javaRootLevel;
  }

  /**
   * get the raw root level value of the java properties
   *
   * @return String
   */
  public String getJavaRootLevelRaw() {
    return javaRootLevelRaw;
  }



  /**
   * Get the log4j properties.
   *
   * @return Properties
   */
  public Properties getLog4jProps() {
    return log4jProps;
  }

  /**
   * Get the systems properties.
   *
   * @return Properties
   */
  public Properties getSystemProps() {
    // The live object is returned; updateProperties fills it through this getter.
    return systemProps;
  }

  /**
   * @return whether archiving is enabled
   */
  public static boolean isArchivingEnabled() {
    return isArchivingEnabled;
  }

}
