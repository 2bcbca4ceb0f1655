/*
 * Chooses an HttpURLConnectionProvider subclass from the destination's authentication type string.
 * Client certificate and internal system authentication share the certificate provider, and
 * BasicAuthentication gets the Basic provider. Any other value, including null, falls through to
 * DefaultHttpURLConnectionProvider.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

class HttpURLConnectionProviderFactory {

	static final String AUTHENTICATION_TYPE_BASIC = "BasicAuthentication";
	static final String AUTHENTICATION_TYPE_CLIENT_CERT = "ClientCertificateAuthentication";
	static final String AUTHENTICATION_TYPE_INTERNAL_SYSTEM = "InternalSystemAuthentication";

	private Destination destination;

	public HttpURLConnectionProviderFactory(String destinationName) {
		this(new Destination(destinationName));
	}

	public HttpURLConnectionProviderFactory(Destination destination) {
		this.destination = destination;
	}

	public HttpURLConnectionProvider create() {
		if (clientCertificateAuthenticationInUse() || internalSystemAuthenticationInUse()) {
			return new HttpURLConnectionProviderClientCertAuthn(destination);
		} else if (isAuthenticationType(AUTHENTICATION_TYPE_BASIC)) {
			return new HttpURLConnectionProviderBasicAuthn(destination);
		}
		return new DefaultHttpURLConnectionProvider(destination);
	}

	protected boolean internalSystemAuthenticationInUse() {
		return isAuthenticationType(AUTHENTICATION_TYPE_INTERNAL_SYSTEM);
	}

	protected boolean clientCertificateAuthenticationInUse() {
		return isAuthenticationType(AUTHENTICATION_TYPE_CLIENT_CERT);
	}

	private boolean isAuthenticationType(String authenticationType) {
		// Calling equals on the constant keeps a null authentication type from throwing; matching
		// is case-sensitive.
		return authenticationType.equals(destination.getAuthenticationType());
	}
}
