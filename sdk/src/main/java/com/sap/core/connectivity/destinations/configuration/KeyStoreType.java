package com.sap.core.connectivity.destinations.configuration;

/**
 * Types of a keystore
 */
public enum KeyStoreType {
	/**
	 * JKS is the type used to read the JDK trust store.
	 */
	JKS, PKCS12, CERT
}
