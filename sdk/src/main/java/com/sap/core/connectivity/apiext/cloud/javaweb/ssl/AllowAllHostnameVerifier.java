package com.sap.core.connectivity.apiext.cloud.javaweb.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * AllowAllHostnameVerifier is a class with a single method which allows all
 * hostnames.
 */
public class AllowAllHostnameVerifier implements HostnameVerifier {

	/**
	 * Returns always true for any hostname.
	 * 
	 * @param hostname
	 *            is the host name of the server we are connecting to
	 * @param sslSession
	 *            is the SSLSession with the remote server
	 * @return true
	 */
	@Override
	public boolean verify(String hostname, SSLSession sslSession) {
		return true;
	}
}
