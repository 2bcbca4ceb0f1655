/*
 * Signals failures while producing an app-to-app SSO assertion, such as a destination whose
 * Authentication property is not AppToAppSSO.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication;

import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.AssertionProviderException;

public class AppToAppSSOAssertionProviderException extends AssertionProviderException {

    public AppToAppSSOAssertionProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppToAppSSOAssertionProviderException(String msg) {
        super(msg);
    }

    public AppToAppSSOAssertionProviderException(Throwable throwable) {
        super(throwable);
    }

}
