/*
 * Holds the local IdP and a name-keyed map of trusted SPs, which callers fill through setLocalIdP
 * and putTrustedSP before lookups.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import com.sap.security.saml2.cfg.custom.SAML2TrustedSPCustomImpl;
import com.sap.security.saml2.cfg.interfaces.SAML2IdPConfiguration;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple wrapper around the trusted SPs and the local IdP (implementation of the SAML2IdPConfiguration interface). 
 *
 */
public class SAML2ConfigurationJPaaSIdPImpl implements SAML2IdPConfiguration {

	private Map<String, SAML2TrustedSPCustomImpl> trustedSPs = new HashMap<String, SAML2TrustedSPCustomImpl>();
	private SAML2LocalIdP localIdP;

	public SAML2LocalIdP getLocalIdP() {
		return localIdP;
	}

	@Override
	public SAML2TrustedSPCustomImpl getTrustedSP(String name) {
		return trustedSPs.get(name);
	}

	@Override
	public SAML2TrustedSPCustomImpl getTrustedSP(byte[] id) {
		return null;
	}

	public void setLocalIdP(SAML2LocalIdP saml2LocalIdP) {
		this.localIdP = saml2LocalIdP;
	}

	public void putTrustedSP(SAML2TrustedSPCustomImpl trustedSP) {
		// Keyed by getName(), so a second SP with the same name replaces the first;
		// getTrustedSP(name) returns null for an unknown name.
		trustedSPs.put(trustedSP.getName(), trustedSP);
	}

}
