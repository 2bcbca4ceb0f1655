package com.sap.core.connectivity.apiext.cloud.javaweb.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * TrustMultipleTrustStoreManager is an implementation of the X509TrustManager
 * interface to perform trust verification for multiple trust stores. It accepts
 * as a parameter a list of one or more X509TrustManagers. 
 */

public class TrustMultipleTrustStoreManager implements X509TrustManager {

	private final X509TrustManager[] trustManagers;

	public TrustMultipleTrustStoreManager(X509TrustManager... trustManagers) {
		if (trustManagers == null) {
			throw new IllegalArgumentException("Trust mangers can not be null");
		}
		this.trustManagers = trustManagers;
	}
	
	/**
	 * Default behavior is to delegate through all the trust managers until one
	 * trusts or until no more trust managers. If one X509TrustManager trust the
	 * client, the client is trusted and the authentication is successful.
	 */

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		boolean isclientTrusted = false;
		CertificateException thrownError = null;
		for (X509TrustManager trustManager : this.trustManagers) {
			if (trustManager != null) {
				try {
					trustManager.checkClientTrusted(chain, authType);
					isclientTrusted = true;
					break;
				} catch (CertificateException ex) {
					thrownError = ex;
				}
			}
		}
		if (!isclientTrusted) {
			throw (thrownError != null) ? thrownError : new CertificateException("No trust manager trusts the certificate chain");
		}
	}

	/**
	 * Default behavior is to delegate through all the trust managers until one
	 * trusts or until no more trust managers. If one X509TrustManager trust the
	 * server, the server is trusted and the authentication is successful.
	 */
	
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		boolean isServerTrusted = false;
		CertificateException thrownError = null;
		for (X509TrustManager trustManager : this.trustManagers) {
			if (trustManager != null) {
				try {
					trustManager.checkServerTrusted(chain, authType);
					isServerTrusted = true;
					break;
				} catch (CertificateException ex) {
					thrownError = ex;
				}
			}
		}
		if (!isServerTrusted) {
			throw (thrownError != null) ? thrownError : new CertificateException("No trust manager trusts the certificate chain");
		}
	}

	/**
	 * Collects all accepted certificates from the different TrustManagers;
	 * returns an empty array if there are none.
	 * 
	 */
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		List<X509Certificate> issuersList = new ArrayList<X509Certificate>();
		X509Certificate[] acceptedCertificates = null;
		for (X509TrustManager trustManager : trustManagers) {
			if (trustManager != null) {
				acceptedCertificates = trustManager.getAcceptedIssuers();
				if(acceptedCertificates != null) {
					issuersList.addAll(Arrays.asList(acceptedCertificates));
				}
			}
		}
		if(!issuersList.isEmpty()) {
			return issuersList.toArray(new X509Certificate[0]);
		} else {
			return new X509Certificate[0];
		}
	}
}
