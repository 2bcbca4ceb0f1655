/*
 * Records what the IdP issued to one service provider during single sign-on: the SP name, a relay
 * state, the subject NameID from the response, and the session index that logout requests to or
 * from that SP carry.
 */
package com.sap.core.jpaas.security.saml2.localidp;

import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;

public class SPSessionData {

	private String spName;
	private String relayState;
	private SAML2NameID nameId;
	private String sessionIndex;
	
	public String getSpName() {
		return spName;
	}
	public void setSpName(String spName) {
		this.spName = spName;
	}
	
	public String getRelayState() {
		return relayState;
	}
	public void setRelayState(String relayState) {
		this.relayState = relayState;
	}
	
	public SAML2NameID getNameId() {
		return nameId;
	}
	public void setNameId(SAML2NameID nameId) {
		this.nameId = nameId;
	}
	
	public String getSessionIndex() {
		return sessionIndex;
	}
	public void setSessionIndex(String sessionIndex) {
		this.sessionIndex = sessionIndex;
	}
}
