/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import java.util.ArrayList;
import java.util.List;

/**
 * The identity providers a request's scoping allows.
 */
public class SAML2IDPList {

	private List<SAML2IDPEntry> idpEntries = new ArrayList<SAML2IDPEntry>();

	public List<SAML2IDPEntry> getIdPEntries() {
		return idpEntries;
	}

	public void setIdPEntries(List<SAML2IDPEntry> idpEntries) {
		this.idpEntries = idpEntries;
	}
}
