/*
 * Loads saml2.properties from the config_master folder, relative to the working directory, into a
 * static dictionary shared across callers. The file is read lazily on the first getConfiguration
 * call and then cached. A failed read logs a warning and leaves the cache null, so the next call
 * tries again. updateProperties replaces the cache and forwards the same dictionary to the
 * SAML2ServiceConfiguration singleton.
 */
package com.sap.core.jpaas.security.saml2.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class encapsulates the access to config data.
 */
public class SAML2ServiceConfigurationAccessor {

	private static final String SAML_CFG_CONFIG_FOLDER = "com.sap.core.jpaas.security.saml2.cfg";
	private static final String CONFIG_MASTER = "config_master";
 
	
	static final String SAML2_PROPERTIES = "saml2.properties";
	/**
	 * The leading "./" makes this resolve against the process working directory.
	 */
	static final String SAML_SERVICE_CONFIGURATION_PATH = "./" + CONFIG_MASTER + File.separator + SAML_CFG_CONFIG_FOLDER;

	private static final Logger logger = LoggerFactory
			.getLogger(SAML2ServiceConfigurationAccessor.class);

	/*
	 * Stays null if the configuration file cannot be read.
	 */
	private static Dictionary configuration = null;

	/**
	 * Returns null if the configuration file cannot be read.
	 */
	public static Dictionary getConfiguration() {
		// This check is not synchronized, so concurrent first callers may each read the file.
		if (configuration == null) {
			readConfiguration();
		}
		return configuration;
	}

	/**
	 * Reads the configuration properties file from the configuration folder.
	 */
	private synchronized static void readConfiguration() {
		try {
			logger.debug("Reading configuration " + SAML2_PROPERTIES + " from configuration folder");
			File configFile = new File(SAML_SERVICE_CONFIGURATION_PATH,
					SAML2_PROPERTIES);
			InputStream configFileInput = null;
			try {
				configFileInput = new FileInputStream(configFile);
				Properties config = new Properties();
				config.load(configFileInput);
				// Assigned only after load returns, so a read that fails partway never exposes
				// partial properties.
				configuration = config;
			} finally {
				if (configFileInput != null) {
					// Runs whether or not load succeeds; an IOException from close is also caught
					// below.
					configFileInput.close();
				}
			}
		} catch (IOException e) {
			logger.warn("Cannot access configuration "
					+ SAML2_PROPERTIES
					+ " from local configuration service; default values will be used",
					e);
			configuration = null;
		}
	}

	static void updateProperties(Dictionary props) {
		// Set before getInstance so that, on first creation, checkConfiguration receives these
		// non-null props from getConfiguration instead of reading the file.
		configuration = props;
		SAML2ServiceConfiguration.getInstance().updateProperties(props);
	}

}
