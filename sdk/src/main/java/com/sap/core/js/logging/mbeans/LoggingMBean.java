package com.sap.core.js.logging.mbeans;

import java.util.Map;

/**
 * Management interface of the logging service, com.sap.js:name=Logging,type=Logging.
 */
public interface LoggingMBean {

	Map<String, String> listLoggerNamesAndLevels();

	String getLoggerLevel(String loggerName);

	void setLoggerLevel(String loggerName, String level);

	/**
	 * @param persist whether the level is also written to the logging configuration file
	 */
	void setLoggerLevel(String loggerName, String level, boolean persist);
}
