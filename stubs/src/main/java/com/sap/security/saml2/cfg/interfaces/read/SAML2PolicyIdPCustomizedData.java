/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import com.sap.security.saml2.cfg.enums.ComparisonMethod;

import java.util.List;

/**
 * What a policy asks of one identity provider.
 */
public interface SAML2PolicyIdPCustomizedData {

	List<String> getAuthnContexts();

	ComparisonMethod getRequestedAuthnContextComparisonMethod();
}
