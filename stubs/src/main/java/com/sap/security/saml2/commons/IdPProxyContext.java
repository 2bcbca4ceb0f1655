/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import java.io.Serializable;
import java.util.List;

/**
 * Where an assertion came through identity provider proxies: the authenticating authorities, the
 * audiences it may be passed to and how many more proxies may pass it.
 */
public class IdPProxyContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<String> authenticatingAuthorities;
	private final List<String> audienceRestriction;
	private final int proxyCount;

	public IdPProxyContext(List<String> authenticatingAuthorities, List<String> audienceRestriction, int proxyCount) {
		this.authenticatingAuthorities = authenticatingAuthorities;
		this.audienceRestriction = audienceRestriction;
		this.proxyCount = proxyCount;
	}

	public List<String> getAuthenticatingAuthorities() {
		return authenticatingAuthorities;
	}

	public List<String> getAudienceRestriction() {
		return audienceRestriction;
	}

	public int getProxyCount() {
		return proxyCount;
	}
}
