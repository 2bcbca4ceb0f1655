/*
 * Loads the destination URL once, in the constructor, and fails there if it is absent; the proxy
 * host and port are read from system properties on every call.
 */
package com.sap.core.service.auditlog.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of the audit-log destination, read from
 * config_master/service.destinations/destinations/auditlogdestination (key URL), and the proxy of
 * the JVM (https.proxyHost, https.proxyPort).
 */
public class AuditlogDestinationInfo {

	/**
	 * A relative path, resolved against the process working directory.
	 */
	private static final String DESTINATION_FILE = "config_master/service.destinations/destinations/auditlogdestination";

	private final String url;

	public AuditlogDestinationInfo() throws IOException {
		Properties properties = new Properties();
		// A missing file surfaces as FileNotFoundException, an IOException, from the constructor.
		try (InputStream in = new FileInputStream(DESTINATION_FILE)) {
			properties.load(in);
		}
		url = properties.getProperty("URL");
		if (url == null) {
			throw new IOException("No URL in " + DESTINATION_FILE);
		}
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Null when the system property is unset.
	 */
	public String getSystemProxyHost() {
		return System.getProperty("https.proxyHost");
	}

	public int getSystemProxyPort() {
		// Gives -1 when the property is unset or not an integer.
		return Integer.getInteger("https.proxyPort", -1);
	}
}
