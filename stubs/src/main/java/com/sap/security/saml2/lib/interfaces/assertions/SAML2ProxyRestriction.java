/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import java.util.List;

/**
 * How far and to whom an assertion may be passed on by proxies.
 */
public class SAML2ProxyRestriction {

	private final Integer count;
	private final List<String> audience;

	public SAML2ProxyRestriction(Integer count, List<String> audience) {
		this.count = count;
		this.audience = audience;
	}

	public Integer getCount() {
		return count;
	}

	public List<String> getAudience() {
		return audience;
	}
}
