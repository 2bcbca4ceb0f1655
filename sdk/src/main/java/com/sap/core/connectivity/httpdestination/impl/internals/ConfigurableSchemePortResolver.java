package com.sap.core.connectivity.httpdestination.impl.internals;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.conn.SchemePortResolver;
import org.apache.http.conn.UnsupportedSchemeException;

/**
 * Configurable {@link SchemePortResolver}. By default contains only port
 * numbers mapping for HTTP and HTTPS scheme.
 */
public class ConfigurableSchemePortResolver implements SchemePortResolver {

	private static final Logger logger = Logger
			.getLogger(ConfigurableSchemePortResolver.class.getName());

	public static final String SCHEME_HTTPS = "https";

	public static final String SCHEME_HTTP = "http";

	private final Map<String, Integer> schemePorts;

	public ConfigurableSchemePortResolver() {
		this.schemePorts = new HashMap<String, Integer>();
		this.schemePorts.put(SCHEME_HTTPS, 443);
		this.schemePorts.put(SCHEME_HTTP, 80);
	}

	/**
	 * A port set on the host wins. Only without one is the scheme map used, e.g. "HTTPS" with no
	 * port resolves to 443 because the lookup is lowercased.
	 */
	@Override
	public int resolve(HttpHost host) throws UnsupportedSchemeException {
		// First try to use the port of the host
		int defaultPort = host.getPort();
		// HttpHost uses -1 to mean that no port was given.
		if (defaultPort != -1) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, String.format(
						"Using port from HttpHost [%d] for URI [%s]",
						defaultPort, host.toURI()));
			}
			return defaultPort;
		}

		String scheme = host.getSchemeName();
		if (null == scheme) {
			throw new UnsupportedSchemeException(
					"The scheme cannot be null: " + host.toURI());
		}

		// Try to get the port just by scheme name
		Integer port = this.schemePorts.get(scheme.toLowerCase(Locale.ENGLISH));
		if (null == port) {
			throw new UnsupportedSchemeException(String.format(
					"Cannot determine port for scheme with name [%s]", scheme));
		}

		return port;
	}

	/**
	 * Sets a port for a scheme, even for those that have already mapped port
	 * 
	 * @param scheme
	 *            - the scheme name; should not be <code>null</code> or empty
	 *            string
	 * @param port
	 *            - the port number
	 */
	public void setPortForScheme(String scheme, int port) {
		if (null == scheme) {
			throw new IllegalArgumentException("The scheme cannot be null!");
		}
		// Keys are stored trimmed and lowercased, e.g. " FTP " is stored as "ftp". resolve
		// lowercases the host's scheme but does not trim it.
		String sch = scheme.trim().toLowerCase(Locale.ENGLISH);
		if (sch.isEmpty()) {
			throw new IllegalArgumentException("The scheme cannot be empty!");
		}

		// Only 1 to 65535 (0xFFFF) is accepted. Zero and negative ports are rejected.
		if (port <= 0 || port > 0xFFFF) {
			throw new IllegalArgumentException(
					"The port number is out of range: " + port);
		}
		// override the existing entity
		this.schemePorts.put(sch, port);
	}

}
