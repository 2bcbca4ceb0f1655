/*
 * Chooses how to reach a destination over HttpURLConnection. A direct connection is used only when
 * the whitelist admits the destination and the destination enables direct communication. In that
 * case the client factory registry is picked by whether the code runs inside OSGi. Any other
 * destination gets an indirect connection.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.core.jpaas.security.utils.connection.Connection;

import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionFactory {

	private static final Logger logger = LoggerFactory.getLogger(ConnectionFactory.class);

	private FileSystemDestinationsWhitelist fileSystemDestinationsWhitelist;

	public ConnectionFactory() {
		this(new FileSystemDestinationsWhitelist());
	}

	public ConnectionFactory(FileSystemDestinationsWhitelist destinationWhitelist) {
		this.fileSystemDestinationsWhitelist = destinationWhitelist;
	}

	public Connection<HttpURLConnection> create(String destinationName) {
		return create(new Destination(destinationName));
	}

	public Connection<HttpURLConnection> create(Destination destination) {
		// The whitelist check comes first, so the destination configuration is only loaded lazily
		// when the destination is whitelisted.
		if (fileSystemDestinationsWhitelist.isWhitelisted(destination) && destination.isDirectCommunicationEnabled()) {
			logger.debug("Creating connection with direct communication to target system. Destination: [{}].", destination);

			// Both branches build the same direct connection; only the way the connectivity client
			// factory is looked up differs.
			if (RuntimeUtils.isRunningInOsgi()) {
				logger.debug("Running in OSGI environment.");
				return new DirectVMConnection(destination, new OsgiConnectivityClientFactoryRegistry());
			} else {
				logger.debug("Running in non-OSGI environment.");
				return new DirectVMConnection(destination, new TomcatConnectivityClientFactoryRegistry());
			}
		} else {
			logger.debug("Creating connection through BigIP to target system. Destination: [{}].", destination);
			return new IndirectVMConnection(destination);
		}
	}

}
