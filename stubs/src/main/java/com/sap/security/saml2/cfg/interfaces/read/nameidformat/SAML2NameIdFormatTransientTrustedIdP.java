/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read.nameidformat;

import java.util.List;
import java.util.Map;

public interface SAML2NameIdFormatTransientTrustedIdP extends SAML2NameIdFormatConfig {

	boolean isAutomaticAccountCreation();

	boolean isInteractiveAccountLinking();

	String getDefaultTemplateUser();

	Map<String, String> getTemplateUsers();

	List<SAML2ProfileAttributeTrustedIdP> getProfileAttributes();
}
