package com.sap.security.auth.service;

/**
 * Use this interface to classify implementation of the AuthenticationStack
 * Service interface
 */
public interface AuthenticationStack {

}
