/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import java.util.Collection;

/**
 * An identity provider this server trusts.
 */
public interface SAML2TrustedIdP extends SAML2Provider {

	Collection<SAML2Endpoint> getSSOEndpoints();

	Collection<SAML2Endpoint> getSLOEndpoints();

	boolean isToSignAuthnRequests();
}
