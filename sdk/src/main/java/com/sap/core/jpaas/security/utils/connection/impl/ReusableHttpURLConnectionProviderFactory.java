/*
 * Builds connection providers that reuse SSL socket factories, keeping its own reference to the
 * destination so that create can hand it on. Only client-certificate or internal-system
 * authentication is accepted, and any other type makes create throw UnsupportedOperationException.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

class ReusableHttpURLConnectionProviderFactory extends HttpURLConnectionProviderFactory {

	private Destination destination;

	/**
	 * Wraps the bare name in a new Destination and delegates to the other constructor.
	 */
	public ReusableHttpURLConnectionProviderFactory(String destinationName) {
		this(new Destination(destinationName));
	}

	public ReusableHttpURLConnectionProviderFactory(Destination destination) {
		super(destination);
		this.destination = destination;
	}
	
	@Override
	public HttpURLConnectionProvider create() {
		if (clientCertificateAuthenticationInUse() || internalSystemAuthenticationInUse()) {
			return new ReusableHttpURLConnectionProviderClientCertAuthn(destination);
		}
		throw new UnsupportedOperationException("Unsupported authetication type " + destination.getAuthenticationType());
	}
}
