/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read.nameidformat;

import java.util.Map;

public interface SAML2NameIdFormatPersistentTrustedIdP extends SAML2NameIdFormatConfig {

	/**
	 * @return the user attribute the name ID is looked up in
	 */
	String getUMEAttributeName();

	String getUMEAttributeNamespace();

	boolean isAutomaticAccountCreation();

	boolean isInteractiveAccountLinking();

	String getDefaultTemplateUser();

	Map<String, String> getTemplateUsers();

	boolean isAllowCreate();

	boolean isToUpdateUserAttributesAtLogin();
}
