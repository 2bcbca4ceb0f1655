/*
 * Kinds of store file that KeyStore.getKeyStoreType derives from a file extension.
 */
package com.sap.core.configuration.client.api;

public enum KeyStoreType {
	JKS, PKCS12, CERT
}
