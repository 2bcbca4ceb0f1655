/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons.interfaces.services;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

/**
 * The server's SAP logon ticket service, as the SAML2 login module uses it.
 */
public interface SSO2Service {

	boolean isLogonTicketInSubject();

	void createLogonTicket(Subject subject, CallbackHandler callbackHandler, Map<String, Object> sharedState,
			Map<String, String> options) throws LoginException;

	void removeLogonTicket(Subject subject, CallbackHandler callbackHandler, Map<String, Object> sharedState,
			Map<String, String> options) throws LoginException;
}
