/*
 * Lets login code read the protected resource's path, and fetch authentication configuration and
 * callback handlers for an auth method.
 */
package com.sap.core.jpaas.security.auth.service.lib;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

public interface ResourceContainer {
  String getRequestedResource();
  AuthenticationStack getAuthenticationConfiguration();
  CallbackHandler getCallbackHandler() throws LoginException;
  CallbackHandler getCallbackHandler(String authMethod) throws LoginException;
}
