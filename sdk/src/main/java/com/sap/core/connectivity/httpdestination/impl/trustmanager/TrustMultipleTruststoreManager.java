/*
 * Merges several X.509 trust managers into one. A chain is accepted as soon as any non-null
 * manager accepts it, trying them in array order. If none accept, the last rejection is rethrown,
 * or a generic CertificateException if no non-null manager was consulted, including for an empty
 * array. Accepted issuers are the concatenation of all managers' issuer lists.
 */
package com.sap.core.connectivity.httpdestination.impl.trustmanager;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Combines multiple trust managers to a single one by returning
 * the valid trusted certificates from all given trust managers.
 */
public class TrustMultipleTruststoreManager implements X509TrustManager {

    /** trust managers to combine. */
    private final X509TrustManager[] trustManagers;

    /**
     * Only a null array is rejected; null elements are allowed and skipped by every method. The
     * array reference is stored as given.
     */
    public TrustMultipleTruststoreManager(final X509TrustManager... trustManagers) {
    	if(trustManagers == null) {
    		throw new IllegalArgumentException("Trust mangers can not be null");
    	}
        this.trustManagers = trustManagers;
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
    	boolean isclientTrusted = false;
    	CertificateException thrownError = null;
    	// Stops at the first manager that accepts. If both A and B reject, the exception thrown is
    	// B's.
    	for (X509TrustManager trustManager : trustManagers) {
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
    	if(!isclientTrusted) {
    		// A generic exception is raised when every element is null or the array is empty.
    		throw thrownError != null ? thrownError : new CertificateException("No trust manager available");
    	}
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
    	boolean isServerTrusted = false;
    	CertificateException thrownError = null;
    	// Uses the same first-accept, last-rejection rule as the client check.
    	for (X509TrustManager trustManager : trustManagers) {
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
    	if(!isServerTrusted) {
    		throw thrownError != null ? thrownError : new CertificateException("No trust manager available");
    	}
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Duplicates across managers are kept, and null issuer arrays are skipped.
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
        // The result is never null; it is empty when no manager reports issuers.
        if(!issuersList.isEmpty()) {
        	return issuersList.toArray(new X509Certificate[0]);
        } else {
        	return new X509Certificate[0];
        }
    }
}
