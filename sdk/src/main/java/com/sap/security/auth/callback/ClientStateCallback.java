package com.sap.security.auth.callback;

import javax.security.auth.callback.TextInputCallback;

/**
 * A callback for client state.
 * <p>Client state is application specific data required later on by a different application after an authentication.
 * 
 * The data which is constructed inside the authentication stack is delivered by using the
 * <code>handle</code> method of a callback handler.
 */
public class ClientStateCallback extends TextInputCallback {
    private static final long serialVersionUID = 1L;
    
    /**
     * TextInputCallback throws IllegalArgumentException for a null or empty prompt, so the state
     * name must be non-empty.
     */
    public ClientStateCallback(String prompt) {
        super(prompt);
    }
    
    /**
     * Gets the client state value.
     * 
     * @return String name defined during the ClientStateCallback initialization.
     */
    public String getName(){
        // The constructor's prompt doubles as the state name, so getName and getPrompt return the
        // same string.
        return  super.getPrompt();
    }
}
