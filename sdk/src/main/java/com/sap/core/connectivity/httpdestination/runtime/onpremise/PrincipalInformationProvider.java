package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import java.security.Principal;

/**
 * Provides information about the current user and/or about the current authentication token.
 * 
 */
interface PrincipalInformationProvider {
	/**
	 * Null when no user is logged in; the shown callers reject that with an exception.
	 */
	Principal getPrincipal();
	/**
	 * Null when no principal propagation header is available.
	 */
	AuthenticationCredentials getSingleSignOnCredentials();
}
