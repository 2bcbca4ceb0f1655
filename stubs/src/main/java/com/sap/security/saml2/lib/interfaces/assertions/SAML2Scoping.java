/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

/**
 * Which identity providers may answer a request, and through how many proxies.
 */
public class SAML2Scoping {

	private Integer proxyCount;
	private SAML2IDPList idpList;

	public Integer getProxyCount() {
		return proxyCount;
	}

	public void setProxyCount(Integer proxyCount) {
		this.proxyCount = proxyCount;
	}

	public SAML2IDPList getIDPList() {
		return idpList;
	}

	public void setIDPList(SAML2IDPList idpList) {
		this.idpList = idpList;
	}
}
