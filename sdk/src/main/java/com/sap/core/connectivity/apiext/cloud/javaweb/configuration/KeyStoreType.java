package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

/**
 *
 * Enumeration for possible types of {@code KeyStore}s.
 * 
 */
public enum KeyStoreType {
	
	/**  Java KeyStore (JKS). */
	JKS,
	/**  PKCS12. */
	PKCS12,
	/**  CERT (CER X509). */
	CERT
}
