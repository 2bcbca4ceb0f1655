package com.sap.core.jpaas.security.utils.otp;

import com.sap.core.jpaas.security.utils.connectivity.ConnectivityConfigurationUtil;
import com.sap.core.jpaas.security.utils.connectivity.ConnectivityException;

import java.net.HttpURLConnection;

/**
 * Implementation of the <code>HttpURLConnectionProvider<code> interface that uses configured destination in Cloud Connectivity Service in order to provide <code>HttpURLConnection<code> instance
 * 
 */
public class HttpURLConnectionProviderImpl implements HttpURLConnectionProvider{

	/**
	 * Destination looked up in the connectivity configuration; a failed lookup surfaces as
	 * PasscodeException.
	 */
	private static final String DESTINATION_NAME = "otpservice";
	
	@Override
	public HttpURLConnection createAndConfigureHttpURLConnection()
			throws PasscodeException {
		try {
			return ConnectivityConfigurationUtil.getHttpUrlConnection(DESTINATION_NAME);
		}
		catch (ConnectivityException exception){
			throw new PasscodeException("Failed to create a connection to validate the OTP.", exception);
		}
	}
}
