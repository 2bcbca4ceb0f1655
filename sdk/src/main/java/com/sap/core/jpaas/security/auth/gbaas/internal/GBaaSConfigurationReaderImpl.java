/*
 * Loads the GBaaS configuration from a properties file under the server configuration home, or
 * returns an empty configuration when that file is absent. The file is read fully into a UTF-8
 * string, parsed with java.util.Properties and copied into a map with trimmed values. Read and
 * parse failures are wrapped in GBaaSException, while close failures are only logged.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GBaaSConfigurationReaderImpl implements GBaaSConfigurationReader {

	private static final Logger logger = LoggerFactory.getLogger(GBaaSConfigurationReaderImpl.class);
	
	@Override
	public GBaaSConfiguration readConfiguration() {
		String path = constructPath();
		logger.debug("Path to the GBaaS configuration file: [{}].", path);
		File file = new File(path);
		if (exists(file)) {
			return loadConfigurationFrom(file);	
		}
		
		logger.debug("GBaaS configuration file was not found under path: [{}], so dummy configuration will be used.", path);
		// An empty map makes every flag false and every URL null.
		return new GBaaSConfiguration(new HashMap<String, String>());
	}

	/**
	 * Example: with server.config.home unset and a slash separator, the result is
	 * ./config_master/com.sap.core.jpaas.security.gbaas/gbaas_configuration.props, relative to the
	 * working directory. The method is package-private so tests or subclasses can replace the
	 * path.
	 */
	String constructPath() {
		return new StringBuilder(System.getProperty("server.config.home", ".")).append(File.separator).append("config_master")
				.append(File.separator).append("com.sap.core.jpaas.security.gbaas").append(File.separator)
				.append("gbaas_configuration.props").toString();
	}
	
	private boolean exists(File file) {
		// A directory at that path is treated as missing.
		if (file.exists() && file.isFile()) {
			return true;
		}
		
		return false;
	}

	private GBaaSConfiguration loadConfigurationFrom(File file) {
		String configuration = readContentOf(file);
		Map<String, String> configurationEntries = toMap(configuration);
		logger.debug("Obtained GBaaS configuration from the file system:\n[{}]", configurationEntries);
		
		return new GBaaSConfiguration(configurationEntries);
	}

	/**
	 * Properties.load drops leading whitespace of a value but keeps trailing spaces. Trimming
	 * removes them; without it, a value of true followed by spaces would parse as false.
	 */
	private Map<String, String> toMap(String configuration) {
		Properties properties = toProperties(configuration);
		Map<String, String> result = new HashMap<>();
		for (String key : properties.stringPropertyNames()) {
			result.put(key, trim(properties.getProperty(key)));
		}
		
		return result;
	}

	private Properties toProperties(String configuration) {
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(configuration));
			
		} catch(IOException exception) {
			throw new GBaaSException("Could not load GBaaS configuration properties in memory.", exception);
		}
		
		return properties;
	}
	
	private String readContentOf(File file) {
		FileInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file);
			outputStream = new ByteArrayOutputStream();
			int readBytesCount = -1;
			byte[] buffer = new byte[4056];
			// Bytes are copied chunk by chunk until read returns -1 at end of file.
			while ((readBytesCount = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0 , readBytesCount);
			}
			// Decoding happens once on the whole byte array, so a multi-byte UTF-8 character split
			// across two chunks still decodes correctly.
			return outputStream.toString(StandardCharsets.UTF_8.name());
			
		} catch(Exception exception) {
			throw new GBaaSException("Could not read GBaaS configuration file.", exception);
			
		} finally {
			// Both streams are closed on success and on failure; a close error is logged and does
			// not replace the result or the thrown exception.
			closeQuitly(inputStream);
			closeQuitly(outputStream);
		}
	}

	private void closeQuitly(FileInputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch(Exception e) {
				logger.warn("Failed to close GBaaS input stream.", e);
			}
		}
	}
	
	private void closeQuitly(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch(Exception e) {
				logger.warn("Failed to close GBaaS output stream.", e);
			}
		}
	}

	private String trim(String value) {
		return value == null? null : value.trim(); 
	}

}
