package com.sap.security.auth.service;

import javax.security.auth.callback.CallbackHandler;

public interface CallbackHandlerService {

    /**
     * Interface fields are implicitly static and final, so every implementer shares this value.
     */
    public final static String AUTH_METHOD = "authMethod";

    /**
     * Returns a default implementation of the CallbackHandler interface.
     */
    public CallbackHandler constructCallbackHandler();

}
