/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import com.sap.security.saml2.cfg.enums.SAML2PolicyType;

import java.util.List;

/**
 * An authentication policy: its type and the authentication contexts it asks for.
 */
public interface SAML2Policy {

	SAML2PolicyType getType();

	List<String> getAuthnContextsHTTP();

	List<String> getAuthnContextsHTTPS();

	/**
	 * @return what the policy asks of the named identity provider, null when nothing particular
	 */
	SAML2PolicyIdPCustomizedData getIdPCustomizedData(String idpName);
}
