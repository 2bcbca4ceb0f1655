package com.sap.security.auth.login;

import com.sap.core.jpaas.security.auth.api.AuthenticationService;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Static access to the server's AuthenticationService. The field is set by
 * LoginContextFactoryInitializer at server start (Tomcat listener or OSGi component).
 */
public class LoginContextFactory {

	private static AuthenticationService authService;

	private LoginContextFactory() {
	}

	public static LoginContext createLoginContext() throws LoginException {
		return getAuthenticationService().createLoginContext();
	}

	public static LoginContext createLoginContext(String name) throws LoginException {
		return getAuthenticationService().createLoginContext(name);
	}

	private static AuthenticationService getAuthenticationService() throws LoginException {
		if (authService == null) {
			throw new LoginException("Authentication service is not initialized.");
		}
		return authService;
	}
}
