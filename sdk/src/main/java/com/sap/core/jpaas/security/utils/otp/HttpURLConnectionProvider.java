package com.sap.core.jpaas.security.utils.otp;

import java.net.HttpURLConnection;

/**
 * Provider of HTTP URL connection and manager timeout configuration and security settings
 * 
 */
public interface HttpURLConnectionProvider {
	
	/**
	 * Failure to obtain a connection is reported as PasscodeException, not IOException.
	 */
	HttpURLConnection createAndConfigureHttpURLConnection() throws PasscodeException;

}
