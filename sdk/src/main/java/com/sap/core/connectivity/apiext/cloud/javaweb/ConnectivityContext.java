package com.sap.core.connectivity.apiext.cloud.javaweb;

import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Supplies the destination settings ConnectivityClient reads. getProxy and getCredentials may
 * return null; the other getters are used without null checks.
 */
public interface ConnectivityContext 
{

	/**
	 * Returns the url from the destination configuration
	 */
	public URL getURL();

	/**
	 * Returns a Proxy based on the proxy type from the destination configuration. Can be null if no proxy is used.
	 */
	public Proxy getProxy();

	/**
	 * Returns a Credentials object based on the authentication type from the destination configuration. Can be null in case of
	 * "No Authentication".
	 */
	public Credentials getCredentials();

	/**
	 * Returns a SSLSocketFactory based on the SSL configuration
	 */
	public SSLSocketFactory getSSLSocketFactory();

	/**
	 * Returns a HostnameVerifier based on the SSL configuration
	 */
	public HostnameVerifier getHostnameVerifier();

	/**
	 * ConnectivityClient joins these as "username:password" for HTTP Basic authentication.
	 */
	public interface Credentials 
	{

		public String getUsername();

		public String getPassword();
	}


}
