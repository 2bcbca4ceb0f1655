package com.sap.core.connectivity.httpdestination.impl;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class DirectS2SEndpoint {
	/**
	 * Name and value of the discovery header; they are sent together on the GET in init.
	 */
	private static final String DISCOVERY_HEADER = "sap.s2s.discovery";
	private static final String DISCOVERY_HEADER_VALUE = "choose_one";
	// 10 min
	private static final long TIMEOUT = 10 * 60 * 1000;

	private Logger log = Logger.getLogger(getClass());
	private String destinationUrl = null;
	/**
	 * A null host and a port of -1 mean no direct address, and getUrl then falls back to
	 * destinationUrl.
	 */
	private String directHost = null;
	private int directPort = -1;
	private long lastDiscoveryRequestMilis = 0;

	DirectS2SEndpoint(String destinationUrl) {
		this.destinationUrl = destinationUrl;
	}

	synchronized String getUrl() {
		if (directHost != null && directPort >= 0) {
			if (log.isDebugEnabled()) {
				log.debug("Destination using direct S2S URL: https://"
						+ this.directHost + ":" + this.directPort);
			}
			return "https://" + directHost + ":" + directPort;
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Destination URL: " + destinationUrl);
			}
			return destinationUrl;
		}
	}

	synchronized URI getUri() throws URISyntaxException {
		return new URI(getUrl());
	}

	/**
	 * Example: discovery at t and a renew at t+5 min clears the address, so calls use
	 * destinationUrl; a renew at t+11 min forces a new discovery.
	 */
	synchronized void renew(HttpClient client) {
		long current = System.currentTimeMillis();
		if (current > lastDiscoveryRequestMilis + TIMEOUT) {
			init(client, true);
			configureNonProxyHosts(client);
		} else {
			directHost = null;
			directPort = -1;
			configureNonProxyHosts(client);
		}
	}

	/**
	 * Not forced, so a known address is reused without a request.
	 */
	void init(HttpClient httpClient) {
		init(httpClient, false);
		configureNonProxyHosts(httpClient);
	}

	synchronized void init(HttpClient httpClient, boolean force) {
		try {
			if (!force && directHost != null && directPort != -1) {
				return;
			}

			// Stamped before the request, so a failed discovery also starts the ten-minute window
			// used by renew.
			lastDiscoveryRequestMilis = System.currentTimeMillis();

			HttpGet get = new HttpGet(destinationUrl);
			get.setHeader(DISCOVERY_HEADER, DISCOVERY_HEADER_VALUE);
			HttpResponse response = httpClient.execute(get);

			int responseCode = response.getStatusLine().getStatusCode();
			String res = null;
			if (response.getEntity() != null) {
				res = EntityUtils.toString(response.getEntity());
			}

			if (responseCode < 200 || responseCode >= 300) {
				log.warn("Discover service IP for direct S2S communication - URL ["
						+ destinationUrl
						+ "] finished with response code "
						+ responseCode
						+ "; request body [" + res + "]");
			} else {
				if (res != null) {
					int index = res.indexOf("member ");
					if (index >= 0) {
						res = res.substring(index + "member ".length()).trim();
						String[] split = res.split(" ");
						directHost = split[0].trim();
						directPort = Integer.parseInt(split[1].trim());
						// A failed probe clears the address so getUrl keeps using destinationUrl.
						if (!checkDirectS2SAccess(directHost, directPort)) {
							directHost = null;
							directPort = -1;
						}
						log.info("Direct S2S to ["+directHost+":"+directPort+"]");
					}
				}
			}
		} catch (IOException ioEx) {
			log.warn("Discover service IP for direct S2S communication - URL ["
					+ this.destinationUrl
					+ "] failed because "
					+ ioEx, ioEx);

		}
	}

	/**
	 * Opens and closes a plain TCP socket, returning true only when the connect succeeded.
	 */
	private boolean checkDirectS2SAccess(String host, int port) {
		Socket client = null;
		try {
			client = new Socket(host, port);
			client.close();
			return true;
		} catch (UnknownHostException e) {
			log.warn("Can't make direct connection to [" + this.destinationUrl
					+ "] because " + e, e);
		} catch (IOException e) {
			log.warn("Can't make direct connection to [" + this.destinationUrl
					+ "] because " + e, e);
		}
		return false;
	}

	/**
	 * While a direct host is set, the default proxy is stashed under a private parameter name and
	 * cleared; without one, a stashed proxy is put back and the stash emptied.
	 */
	void configureNonProxyHosts(HttpClient httpClient) {
		if (directHost == null) {
			HttpParams params = httpClient.getParams();

			Object oldProxy = params
					.getParameter("http.route.default-proxy_ORIGINAL");
			if (oldProxy != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, oldProxy);
				params.setParameter("http.route.default-proxy_ORIGINAL", null);
			}
		} else {
			HttpParams params = httpClient.getParams();

			Object oldProxy = params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
			if (oldProxy != null) {
				params.setParameter("http.route.default-proxy_ORIGINAL", oldProxy);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
			}
		}
	}
}
