/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import java.util.Collection;

/**
 * A service provider this server, as an identity provider, trusts.
 */
public interface SAML2TrustedSP extends SAML2Provider {

	Collection<SAML2Endpoint> getAssertionConsumerEndpoints();

	Collection<SAML2Endpoint> getSLOEndpoints();
}
