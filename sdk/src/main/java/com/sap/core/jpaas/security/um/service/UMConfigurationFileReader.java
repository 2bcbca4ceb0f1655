/*
 * Reads user management configuration from a properties file below the server configuration home,
 * through a stateless singleton. getConfiguration builds the path, reads the whole file as UTF-8
 * text, parses it as properties and returns the values trimmed. A missing path, or one that is not
 * a regular file, gives null rather than an empty map, so callers can tell the two apart. Read and
 * parse errors become UMConfigurationException.
 */
package com.sap.core.jpaas.security.um.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UMConfigurationFileReader {
	private static final Logger LOG = LoggerFactory.getLogger(UMConfigurationFileReader.class);
	private static final String CHARSET_UTF_8 = "UTF-8";
	private static final UMConfigurationFileReader INSTANCE = new UMConfigurationFileReader();

	private UMConfigurationFileReader() {
		// instantiation of the class is not allowed
	}

	public static UMConfigurationFileReader getInstance() {
		return INSTANCE;
	}

	public Map<String, String> getConfiguration() throws UMConfigurationException {
		String configurationFilePath = constructConfigurationFilePath();

		File cfgFile = new File(configurationFilePath);
		// Stays null unless the file exists, marking the configuration as absent.
		Map<String, String> result = null;
		if (cfgFile.exists() && cfgFile.isFile()) {
			// load the configuration from the cfgFile
			String configurationData = readFile(cfgFile);
			result = new HashMap<String, String>();
			try {
				Properties configurationProperties = new Properties();
				configurationProperties.load(new StringReader(configurationData));

				Set<String> keys = configurationProperties.stringPropertyNames();
				for (String key : keys) {
					result.put(key, trim(configurationProperties.getProperty(key)));
				}
			} catch (IOException e) {
				throw new UMConfigurationException(
						"Could not load user management configuration read from the file system", e);
			}

			LOG.debug("Obtained user management configuration from file system:\n{}", result);
		} else {
			LOG.debug("User management file configuration is not found under path: {}", configurationFilePath);
		}

		return result;
	}

	private String constructConfigurationFilePath() {
		// With server.config.home unset on a Unix-like system the path is
		// "./config_master/com.sap.core.jpaas.security.um.service/um_cfg.props".
		return System.getProperty("server.config.home", ".") + File.separator + "config_master" + File.separator
				+ "com.sap.core.jpaas.security.um.service" + File.separator
				+ "um_cfg.props";
	}

	private String readFile(File file) throws UMConfigurationException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Chunk size only; the loop reads until end of file, so files of any length are read
			// whole.
			byte[] buffer = new byte[4056];
			int readBytesCount = -1;
			while ((readBytesCount = fis.read(buffer)) != -1) {
				out.write(buffer, 0, readBytesCount);
			}
			// assuming UTF-8 charset was used when writing the configuration file
			return out.toString(CHARSET_UTF_8);
		} catch (Exception e) {
			// Catches every exception, including an unknown charset, and wraps it with the file
			// name.
			throw new UMConfigurationException("Could not read configuration file: " + file, e);
		} finally {
			// The stream is closed in finally; a failure to close is only logged, so text already
			// read is still returned.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					LOG.warn("Failed to close file: " + file, e);
				}
			}
		}
	}

	/**
	 * Null-safe trim; a null value stays null.
	 */
	private String trim(String value) {
		if (value != null) {
			value = value.trim();
		}
		return value;
	}
}
