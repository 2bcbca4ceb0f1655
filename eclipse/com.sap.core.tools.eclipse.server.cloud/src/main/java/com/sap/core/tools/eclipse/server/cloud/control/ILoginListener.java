package com.sap.core.tools.eclipse.server.cloud.control;

/**
 * 
 * Listen to some login events on the JPaaS cloud server
 */
public interface ILoginListener {

    /**
     * Both callbacks carry the cookie string of the login attempt.
     */
    void loginPerformed(String cookie);

    void loginFailed(String cookie);
}
