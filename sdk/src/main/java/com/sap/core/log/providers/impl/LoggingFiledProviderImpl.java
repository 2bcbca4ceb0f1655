package com.sap.core.log.providers.impl;

import com.sap.core.js.logging.LoggingFieldProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingFiledProviderImpl implements LoggingFieldProvider {
	private static final String INIT_CONFIG_FILE = "space.properties";

	private static final Logger logger = LoggerFactory
			.getLogger(LoggingFiledProviderImpl.class);

	private String[] names = null;
	private String[] values = null;
	/**
	 * Static and shared by all instances, so a later load adds to the earlier keys or overrides
	 * them.
	 */
	private static Properties properties = new Properties();

	public LoggingFiledProviderImpl() {
		init();
	}

	/**
	 * Provides the configurable fields with names and field values.
	 */
	private void init() {
		// Must run before the lookups below; a key missing from the file leaves its value null.
		setJPLogFields();
		// names[i] labels values[i], so both arrays must keep the same index order.
		names = new String[3];
		values = new String[3];
		// Jport space => jpSpace
		values[0] = properties.getProperty("jpSpace");
		names[0] = "JPSpace";

		// Jport Appliance: => jpApp
		values[1] = properties.getProperty("jpApp");
		names[1] = "JPApplication";

		// JPJs component => component
		values[2] = properties.getProperty("component");
		names[2] = "JPComponent";
	}

	@Override
	public String[] getFieldDescriptions() {
		return new String[] { "Provide jpspace, jpaplicance and jpcomponent log field values." };
	}

	@Override
	public String[] getFieldNames() {
		return Arrays.copyOf(names, names.length);
	}

	@Override
	public String[] getFieldValues(String loggerName) {

		return Arrays.copyOf(values, values.length);
	}

	/**
	 * Loads the jpspace, jpapplicance and jpcomponent properties.
	 * 
	 */
	private void setJPLogFields() {
		InputStream input = null;

		try {
			/*
			 * Check for a space.properties file in the working directory.
			 */
			File configFile = new File(INIT_CONFIG_FILE);
			// A file in the working directory takes precedence over the class path copy.
			if (configFile.exists()) {
				input = new FileInputStream(configFile);
			} else {

				/*
				 * Load default properties from the bundle class path.
				 */
				input = getClass().getClassLoader().getResourceAsStream(
						INIT_CONFIG_FILE);
			}

			// One of the two sources must exist; otherwise input is null here.
			properties.load(input);
		} catch (IOException ex) {
			logger.error("Cannot read " + INIT_CONFIG_FILE + " file", ex);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// Intentionally ignore close exception.
				}
			}
		}
	}

}
