/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

/**
 * This server as a service provider.
 */
public interface SAML2LocalSP extends SAML2LocalProvider {

	boolean isPlainHTTPConnectionsEnabled();

	String getAssertionConsumerLocation();
}
