/*
 * Checks the audit-log service's certificate chain against the JVM's default trust store, by
 * delegating each check to the first X.509 trust manager the default factory supplies.
 */
package com.sap.core.service.auditlog.impl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Decides whether the audit-log service's certificate is trusted: by the JVM's trust store
 * (javax.net.ssl.trustStore, else the JDK's).
 */
public class CommunicationTrustManager implements X509TrustManager {

	private final X509TrustManager trustStore;

	public CommunicationTrustManager() throws GeneralSecurityException {
		// The platform's default algorithm chooses which trust-manager implementation is used.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the JVM's default trust store.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		// Only the first X.509 manager is kept; any others are ignored.
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		// Construction fails instead of leaving a manager that could never check a chain.
		if (found == null) {
			throw new GeneralSecurityException("No X.509 trust manager in the JVM");
		}
		this.trustStore = found;
	}

	/**
	 * An untrusted chain throws CertificateException from the delegate.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustStore.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustStore.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return trustStore.getAcceptedIssuers();
	}
}
