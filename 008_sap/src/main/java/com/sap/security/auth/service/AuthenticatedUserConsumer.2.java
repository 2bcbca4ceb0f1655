package com.sap.security.auth.service;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds the AuthenticatedUserService used to look up authenticated user names
 */
public class AuthenticatedUserConsumer {

  /**
   * Static, so a service set through any instance is seen by every caller of the static getter.
   */
  private static AuthenticatedUserService service = null;

  /**
   * Get Authenticated User Name from the Authenticated User Service if available
   *
   * @param request a servlet request object
   * @return authenticated user name, or null if the request or the service is missing
   */
  public static String getAuthenticatedUserName(HttpServletRequest request) {
    // A missing request or no bound service yields null rather than an exception.
    if (request != null && service != null) {
      return service.getAuthenticatedUserName(request);
    }

    return null;
  }


  /**
   * Set Authenticated User Service
   *
   * @param auService Authenticated User Service
   */
  public synchronized void setAuthenticatedUserService(AuthenticatedUserService auService) {
    service = auService;
  }

  /**
   * Unset Authenticated User Service
   *
   * @param auService authenticated user service
   */
  public synchronized void unsetAuthenticatedUserService(AuthenticatedUserService auService) {
    service = null;
  }
}
