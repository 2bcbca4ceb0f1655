/*
 * Read-only holder of one destination's resolved settings, filled by one of two constructors
 * chosen by authentication type and read when the connection is built.
 */
package com.sap.core.jpaas.security.utils.connectivity;

import java.security.KeyStore;

public class DestinationDescriptor {
	private String destinationName;
	private String url;
	private String userName;
	private String password;
	private String proxyType;
	private KeyStore keyStore;
	private KeyStore trustStore;
	private String keyStorePassword;
	private String authenticationType;
	
	/**
	 * Basic-auth form: keystore and keystore password stay null, and this is the only constructor
	 * that stores the authentication type.
	 */
	public DestinationDescriptor(String destinationName, String url, String userName, String password, String proxyType, KeyStore trustStore, String authenticationType) {
		super();
		this.destinationName = destinationName;
		this.url = url;
		this.proxyType = proxyType;
		this.userName = userName;
		this.password = password;
		this.trustStore = trustStore;
		this.authenticationType = authenticationType;
	}
	
	/**
	 * Certificate and no-authentication form: user name, password and authentication type stay
	 * null.
	 */
	public DestinationDescriptor(String destinationName, String url, String proxyType, KeyStore keyStore, KeyStore trustStore, String keyStorePassword) {
		super();
		this.destinationName = destinationName;
		this.url = url;
		this.proxyType = proxyType;
		this.keyStore = keyStore;
		this.trustStore = trustStore;
		this.keyStorePassword = keyStorePassword;
	}
	
	public String getUrl() {
		return url;
	}
	public String getUserName() {
		return userName;
	}
	public String getPassword() {
		return password;
	}
	public KeyStore getKeyStore() {
		return keyStore;
	}
	public KeyStore getTrustStore() {
		return trustStore;
	}
	public String getKeyStorePassword() {
		return keyStorePassword;
	}
	
	/**
	 * Password and keystore password are shown as fixed asterisks whether set or null, so the
	 * descriptor can go into debug logs.
	 */
	@Override
	public String toString() {
		return "DestinationDescriptor [destinationName=" + destinationName + ", url=" + url + ", userName=" + userName + ", password=" + "******" + ", proxyType=" + proxyType + ", keyStore=" + keyStore
				+ ", trustStore=" + trustStore + ", keyStorePassword=" + "*******" + ", authenticationType=" + authenticationType + "]";
	}
	public String getProxyType() {
		return proxyType;
	}
	public String getAuthenticationType() {
		return authenticationType;
	}

	public String getDestinationName() {
		return destinationName;
	}
}
