package com.sap.security.scim.lib;

/**
 * Stand-in for the maker's SCIM client library (not published): makes the requests to a SCIM
 * service at a URL, directly or through an HTTP proxy.
 */
public final class SCIMRequestorFactory {

	private static final SCIMRequestorFactory INSTANCE = new SCIMRequestorFactory();

	private SCIMRequestorFactory() {
	}

	public static SCIMRequestorFactory getInstance() {
		return INSTANCE;
	}

	public SCIMReadUserRequestor createRequestorToReadUsers(String serviceUrl) {
		return new SCIMReadUserRequestor(serviceUrl, null, 0);
	}

	public SCIMReadUserRequestor createRequestorToReadUsers(String serviceUrl, String proxyHost, int proxyPort) {
		return new SCIMReadUserRequestor(serviceUrl, proxyHost, proxyPort);
	}
}
