package com.sap.core.jpaas.security.auth.lib.callback;

import javax.security.auth.callback.Callback;

/**
 * This enum lists all the possible messages that JPaaS JAAS callback handler 
 * can set and return during authentication.
 * 
 */
public enum AuthnStateCallback implements Callback {
   
    /**
     * Login successful
     */
    LOGIN_OK,

    /**
     * Login successful and session in HTTP request reused
     */
    LOGIN_OK_SESSION_REUSED,

    /**
     * Login failed
     */
    LOGIN_FAILED,

    /**
     * Logout successful
     */
    LOGOUT_OK,

    /**
     * Logout failed
     */
    LOGOUT_FAILED,

    /**
     * Login failed. Account locked
     */
    LOGIN_FAILED_PASSWORD_LOCKED,

    /**
     * Login failed. Password disabled
     */
    LOGIN_FAILED_PASSWORD_DISABLED,

    /**
     * Login failed. User inactive
     */
    LOGIN_FAILED_USER_INACTIVE,

    /**
     * Login failed. Unknown error.
     */
    LOGIN_FAILED_UNKNOWN_REASON,

    /**
     * Second factor expected
     */
    SECOND_FACTOR_EXPECTED,

    /**
     * Login failed. Password has expired and needs to be reset.
     */
    LOGIN_FAILED_PASSWORD_RESET_REQUIRED,

    /**
     * Login failed. Password has expired and needs to be changed.
     */
    LOGIN_FAILED_PASSWORD_CHANGE_REQUIRED,

    /**
     * Login failed. User initial password expired and needs to be changed.
     */
    LOGIN_FAILED_INITIAL_PASSWORD_EXPIRED,

    /**
     * Login failed. RBA rule action set to deny for the requested resource.
     */
    RBA_RULE_ACTION_DENY,
    
    /**
     * Login failed. Invalid Authorization header length.
     */
    INVALID_AUTHORIZATION_HEADER_LENGTH,

    /**
     * Login failed. Invalid OTP (One time password) Code.
     */
    INVALID_OTP_CODE,
    
    /**
     * Login failed. Used OTP (One time password) Code.
     */
    USED_OTP_CODE

}
