package com.sap.security.auth.service;

import javax.servlet.http.HttpServletRequest;

/*
 * Service that resolves the name of the authenticated user of a request.
 */
public interface AuthenticatedUserService {

  /**
   * Compile-time constant: classes reading it inline the value, so changing it requires
   * recompiling them.
   */
  public static final String AUTHENTICATED_USER_ATTR = "com.sap.security.saml2.idp.authenticated.user";

  /**
   * Gets the name of the authenticated user associated with the request
   *
   * @param request a servlet request object
   * @return authenticated user name
   */
  String getAuthenticatedUserName(HttpServletRequest request);

}
