package com.sap.core.jpaas.security.auth.api;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Creates login contexts for the authentication stacks of the server. Without a name, the stack
 * and callback handler of the request being authenticated are used.
 */
public interface AuthenticationService {

	LoginContext createLoginContext() throws LoginException;

	LoginContext createLoginContext(String name) throws LoginException;

	LoginContext createLoginContext(String name, CallbackHandler callbackHandler) throws LoginException;

	LoginContext createLoginContext(String name, Subject subject) throws LoginException;

	LoginContext createLoginContext(String name, Subject subject, CallbackHandler handler) throws LoginException;

	LoginContext createLoginContext(String name, Subject subject, CallbackHandler handler, Configuration conf)
			throws LoginException;
}
