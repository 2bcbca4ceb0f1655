package com.sap.security.auth.service;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

/**
 * The interface to a class which provides container information for the authentication to take place
 *
 */
public interface ResourceContainer {

    /**
     * Returns the name of the called resource (e.g. servlet) including the path
     */
    public String getRequestedResource();

    /**
     * Returns an explicitly called authentication configuration
     * 
     * @return the called authentication configuration
     */
    public AuthenticationStack getAuthenticationConfiguration();

    /**
     * Returns the callback handler to access the called application and authentication method (if known & configured).
     */
    public CallbackHandler getCallbackHandler() throws LoginException;
    
    /**
     * Returns the callback handler to access the called application and either the explicitly passed authentication method or, if <code>null</code> was passed, 
     * the configured authentication method (if known & configured).
     */
    public CallbackHandler getCallbackHandler(String authMethodName) throws LoginException;
}
