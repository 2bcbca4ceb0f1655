/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.bindings;

import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The ECP header of a request sent to an enhanced client: the identity providers it may ask.
 */
public class SOAPHeaderECPRequest {

	private List<SAML2IDPEntry> idpList = new ArrayList<SAML2IDPEntry>();

	public List<SAML2IDPEntry> getIDPList() {
		return idpList;
	}

	public void setIDPList(List<SAML2IDPEntry> idpList) {
		this.idpList = idpList;
	}
}
