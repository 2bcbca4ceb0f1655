package com.sap.security.auth.service;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives static access to the currently registered AuthenticatedUserService.
 */
public class AuthenticatedUserConsumer {
    /**
     * Static, so a setter call on any instance changes what every static caller sees.
     */
    private static volatile AuthenticatedUserService service;

    /**
     * Retrieves authenticated user name from the request.
     * 
     * @param request the servlet request
     * @return the name of the authenticated user or <code>null</code> if there is no authenticated user 
     */
    public static String getAuthenticatedUserName( HttpServletRequest request ) {
        // A null request or no registered service gives null instead of failing.
        AuthenticatedUserService current = service;
        if ( request != null && current != null ) {
            return current.getAuthenticatedUserName( request );
        }
        return null;
    }

    /**
     * Sets the AuthenticatedUserService service instance.
     * 
     * @param auService
     */
    public synchronized void setAuthenticatedUserService( AuthenticatedUserService auService ) {
        service = auService;
    }

    /**
     * Unsets the AuthenticatedUserService service instance.
     * 
     * @param auService
     */
    public synchronized void unsetAuthenticatedUserService( AuthenticatedUserService auService ) {
        // Clears whatever service is registered; the passed instance is not compared.
        service = null;
    }
}
