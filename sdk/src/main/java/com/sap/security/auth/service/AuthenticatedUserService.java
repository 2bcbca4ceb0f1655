package com.sap.security.auth.service;

import javax.servlet.http.HttpServletRequest;

/**
 * Retrieves the user name of the currently logged in user.
 *
 */
public interface AuthenticatedUserService {

    /**
     * Shared attribute key for the authenticated user, so implementations and callers use one
     * name.
     */
    public static final String AUTHENTICATED_USER_ATTR =
        "com.sap.security.saml2.idp.authenticated.user";

    /**
     * Retrieves name of the authenticated user.
     *
     * @param request the servlet request the user session to obtain authentication info from
     * @return authenticated user name or null if there is no authenticated user
     */
    String getAuthenticatedUserName( HttpServletRequest request );

}
