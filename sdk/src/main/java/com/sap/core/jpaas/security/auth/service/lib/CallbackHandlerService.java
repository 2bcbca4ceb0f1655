/*
 * Supplies JAAS callback handlers; DefaultAuthenticator treats a null handler as a server error.
 */
package com.sap.core.jpaas.security.auth.service.lib;

import javax.security.auth.callback.CallbackHandler;

public interface CallbackHandlerService {
  public static final String AUTH_METHOD = "authMethod";

  public CallbackHandler constructCallbackHandler();
}
