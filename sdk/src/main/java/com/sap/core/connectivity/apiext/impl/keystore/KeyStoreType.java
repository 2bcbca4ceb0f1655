/*
 * JKS and PKCS12 are KeyStore.getInstance names; CERT is a lone certificate file.
 */
package com.sap.core.connectivity.apiext.impl.keystore;

public enum KeyStoreType {
	JKS, PKCS12, CERT
}
