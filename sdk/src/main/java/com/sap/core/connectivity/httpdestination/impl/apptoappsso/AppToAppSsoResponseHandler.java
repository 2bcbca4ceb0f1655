/*
 * Wraps a caller's ResponseHandler and records whether the response it handles is a login
 * challenge before passing the response on to the wrapped handler. The flag is read through
 * isLoginChallenged after the client has run the handler. The static check is also used directly
 * on raw responses.
 */
package com.sap.core.connectivity.httpdestination.impl.apptoappsso;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

class AppToAppSsoResponseHandler<T> implements ResponseHandler<T> {

	private static final Logger log = Logger.getLogger(AppToAppSsoResponseHandler.class.getName());

	private static final String SECURITY_LOGIN_CHALLENGE_HEADER = "com.sap.cloud.security.login";
	private static final String SECURITY_LOGIN_CHALLENGE_VALUE = "login-request";
	private ResponseHandler<T> responseHandler;
	/**
	 * False until the first handleResponse call; each call overwrites it, so it reflects only the
	 * latest response.
	 */
	private boolean isLoginChallenged;

	public AppToAppSsoResponseHandler(final ResponseHandler<T> responseHandler) {
		if (responseHandler == null) {
			throw new IllegalArgumentException("Response handler must not be null");
		}
		this.responseHandler = responseHandler;
	}

	@Override
	public T handleResponse(final HttpResponse httpResponse) throws ClientProtocolException, IOException {
		isLoginChallenged = isLoginChallengeResponse(httpResponse);
		return responseHandler.handleResponse(httpResponse);
	}

	public static boolean isLoginChallengeResponse(final HttpResponse httpResponse) {

		// Only the first header with this name is checked, and its value must equal the constant
		// exactly; an absent header or any other value, including a different letter case, yields
		// false.
		final Header header = httpResponse.getFirstHeader(SECURITY_LOGIN_CHALLENGE_HEADER);
		final boolean isLoginChallengeResponse = header != null
				&& SECURITY_LOGIN_CHALLENGE_VALUE.equals(header.getValue());
		
		if (log.isLoggable(Level.FINE) && isLoginChallengeResponse) {
			log.log(Level.FINE, "A login challenge response is recognized");
		}
		return isLoginChallengeResponse;
	}
	
	public boolean isLoginChallenged() {
		return isLoginChallenged;
	}
}
