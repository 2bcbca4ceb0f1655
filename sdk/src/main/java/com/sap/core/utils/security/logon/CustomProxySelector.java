/*
 * Chooses HTTP proxies for a URI from http.* and https.* proxy settings. It reads JVM system
 * properties first, and reads environment variables of the same names only when the properties
 * yield nothing. Each source contributes NO_PROXY when the host matches its http.nonProxyHosts
 * pattern. Otherwise it contributes one proxy per protocol whose host is set and resolves. The
 * list is reversed for https targets, so the https proxy comes first.
 */
package com.sap.core.utils.security.logon;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomProxySelector extends ProxySelector {

	private static final String ERROR_PROXY_PORT_CANNOT_BE_DETERMINED = "The proxy port could not be determined, ensure that the proxy port property is a number, current value is ''{0}''.";

	private static final String PROXY_PORT_SUFIX = ".proxyPort"; 
	private static final String PROXY_HOST_SUFIX = ".proxyHost"; 
	private static final String NON_PROXY_HOSTS_SUFIX = ".nonProxyHosts"; 

	@Override
	public List<Proxy> select(URI uri) {
		// System properties take precedence over environment variables; the returned list is never empty
		List<Proxy> proxies = new ArrayList<Proxy>();
		// A non-proxy match here adds NO_PROXY, which stops the environment variables from being
		// consulted.
		createHttpProxiesFromSystemProperties(proxies, uri.getHost());
		if (proxies.isEmpty()) {
			createHttpProxiesFromEnvironmentVariables(proxies, uri.getHost());
			if (proxies.isEmpty()) {
				proxies.add(Proxy.NO_PROXY);
			}
		}
		if ("https".equalsIgnoreCase(uri.getScheme())) {
			// With both proxies set the list is [http, https], and reversing it gives [https,
			// http] for https URIs.
			Collections.reverse(proxies);
		}
		return proxies;
	}

	private void createHttpProxiesFromSystemProperties(List<Proxy> proxies, String host) {
		// The exclusion list is always read under the http prefix, also when choosing https
		// proxies.
		String nonProxyHosts = System.getProperty("http" + NON_PROXY_HOSTS_SUFIX);
		if (isNonProxyHost(host, nonProxyHosts)) {
			proxies.add(Proxy.NO_PROXY);
		} else {
			createProxyFromSystemProperties(proxies, "http", 80);
			createProxyFromSystemProperties(proxies, "https", 443);
		}
	}

	private void createProxyFromSystemProperties(List<Proxy> proxies, String protocol, int defaultPort) {
		String proxyHost = System.getProperty(protocol + PROXY_HOST_SUFIX);
		if (proxyHost != null) {
			// The port defaults to 80 for http and 443 for https. A host that is blank or does not
			// resolve adds nothing.
			Proxy proxy = createProxy(proxyHost.trim(), System.getProperty(protocol + PROXY_PORT_SUFIX, String.valueOf(defaultPort)));
			if (proxy != null) {
				proxies.add(proxy);
			}
		}
	}

	private void createHttpProxiesFromEnvironmentVariables(List<Proxy> proxies, String host) {
		String nonProxyHosts = System.getenv("http" + NON_PROXY_HOSTS_SUFIX);
		if (isNonProxyHost(host, nonProxyHosts)) {
			proxies.add(Proxy.NO_PROXY);
		} else {
			createProxyFromEnvironmentVariables(proxies, "http", 80);
			createProxyFromEnvironmentVariables(proxies, "https", 443);
		}
	}

	private void createProxyFromEnvironmentVariables(List<Proxy> proxies, String protocol, int defaultPort) {
		String proxyHost = System.getenv(protocol + PROXY_HOST_SUFIX);
		if (proxyHost != null) {
			String proxyPort = System.getenv(protocol + PROXY_PORT_SUFIX);
			if (proxyPort == null) {
				proxyPort = String.valueOf(defaultPort);
			}
			Proxy proxy = createProxy(proxyHost.trim(), proxyPort);
			if (proxy != null) {
				proxies.add(proxy);
			}
		}
	}

	private boolean isNonProxyHost(String url, String nonProxyHosts) {
		if (nonProxyHosts != null && url != null) {
			int length = nonProxyHosts.length();
			StringBuilder buf = new StringBuilder(length);
			// Turns the pattern into a regex: dots are escaped, * becomes .*, double quotes are
			// dropped and other characters, including |, pass through. So localhost|*.corp becomes
			// localhost|.*\.corp and matches build.corp.
			for (int i = 0; i < nonProxyHosts.length(); i++) {
				char ch = nonProxyHosts.charAt(i);
				switch (ch) {
				case '.':
					buf.append("\\.");
					break;
				case '*':
					buf.append(".*");
					break;
				case '"':
					break;
				default:
					buf.append(ch);
				}
			}
			String nonProxyHostsReg = buf.toString();
			return url.matches(nonProxyHostsReg);
		}
		return false;
	}

	private Proxy createProxy(String host, String port) {
		try {
			Proxy proxy = null;
			InetSocketAddress resolvedAddress = getResolvedProxyAddress(host, port);
			if (resolvedAddress != null) {
				proxy = new Proxy(Proxy.Type.HTTP, resolvedAddress);
			}
			return proxy;
		} catch (NumberFormatException e) {
			// A non-numeric port becomes an IllegalArgumentException that names the bad value.
			throw new IllegalArgumentException(MessageFormat.format(ERROR_PROXY_PORT_CANNOT_BE_DETERMINED, port));
		}
	}

	private InetSocketAddress getResolvedProxyAddress(String proxyHost, String proxyPort) throws NumberFormatException {
		InetSocketAddress inetSocketAddress = null;
		// InetSocketAddress resolves the host here. An unresolved address is returned as null, so
		// no proxy is added for it.
		if (proxyHost != null && proxyHost.trim().length() > 0) {
			inetSocketAddress = new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort));
		}
		return (inetSocketAddress == null || inetSocketAddress.isUnresolved()) ? null : inetSocketAddress;
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
	}

}
