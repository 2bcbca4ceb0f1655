/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import com.sap.security.saml2.lib.interfaces.assertions.SAML2Scoping;

import java.util.List;
import java.util.Map;

/**
 * The authentication request a login module answers when the server's own identity provider uses
 * it as a proxy. The local runtime server's identity provider is the platform's local one, which
 * proxies nothing, so a login module here never answers for another request.
 */
public class SAML2LMProxyingData {

	public SAML2LMProxyingData(Map<?, ?> options) {
	}

	public boolean isProxying() {
		return false;
	}

	public SAML2Scoping getOriginalRequestScoping() {
		return null;
	}

	public List<String> getOriginalRequestRequestedAuthnContexts() {
		return null;
	}

	public boolean isOriginalRequestForceAuthn() {
		return false;
	}

	public boolean isOriginalRequestIsPassive() {
		return false;
	}
}
