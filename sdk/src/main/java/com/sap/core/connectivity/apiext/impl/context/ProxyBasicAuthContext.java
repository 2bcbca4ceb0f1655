/*
 * Produces Basic credentials under Proxy-Authorization by overriding the header-name hook that the
 * parent constructor calls.
 */
package com.sap.core.connectivity.apiext.impl.context;

public class ProxyBasicAuthContext extends BasicAuthContext
  implements ProxyAuthContext {
  public static final String HEADER_NAME_PROXY_AUTHORIZATION = "Proxy-Authorization";

  public ProxyBasicAuthContext(String username, String password) {
    super(username, password);
  }

  @Override
  protected String getAuthorizationHeaderName() {
    return HEADER_NAME_PROXY_AUTHORIZATION;
  }
}
