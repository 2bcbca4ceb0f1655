package com.sap.security.auth.service;

/**
 * This class is a reference to a pre-configured authentication-stack.
 */
public class AuthenticationStackReference implements AuthenticationStack {

    private String name;

    /**
     * @param name of the reference authentication-stack
     */
    public AuthenticationStackReference(String name) {
        // The name is stored as given; null or unknown names are not checked here.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
