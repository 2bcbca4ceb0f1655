/*
 * Authentication failure that carries only a message; as an Error, catch (Exception) blocks do not
 * catch it.
 */
package com.sap.core.utils.infrastructure.validation;

public class AuthenticationException extends Error {

    private static final long serialVersionUID = 2114720059734302496L;

    public AuthenticationException(final String message) {
       super (message);
    }
}
