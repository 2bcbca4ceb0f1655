/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2Service;

/**
 * Where a provider's service answers, over which binding.
 */
public interface SAML2Endpoint {

	SAML2Service getService();

	SAML2Binding getBinding();

	String getLocation();

	String getResponseLocation();

	boolean isDefault();

	int getIndex();
}
