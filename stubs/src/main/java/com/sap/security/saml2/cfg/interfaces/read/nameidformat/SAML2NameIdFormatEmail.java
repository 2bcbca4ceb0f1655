/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read.nameidformat;

import java.util.Set;

public interface SAML2NameIdFormatEmail extends SAML2NameIdFormatConfig {

	/**
	 * @return the user attribute the name ID is looked up in
	 */
	String getUMEAttributeName();

	String getUMEAttributeNamespace();

	boolean areAllDomainsAccepted();

	Set<String> getAcceptedDomains();
}
