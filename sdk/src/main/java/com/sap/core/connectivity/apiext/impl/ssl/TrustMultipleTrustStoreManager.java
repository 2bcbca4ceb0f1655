/*
 * Checks a certificate chain against a list of delegate trust managers and merges their issuer
 * lists. Both check methods walk the delegates in array order and stop at the first one that
 * accepts the chain. If none accepts it, they rethrow the last CertificateException they saw, or a
 * generic one when no delegate could be asked. getAcceptedIssuers appends every delegate's issuers
 * into one array.
 */
package com.sap.core.connectivity.apiext.impl.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager which delegates to several X509TrustManager instances.
 * A chain is trusted if any of the non-null instances trusts it; the accepted
 * issuers are the combined issuers of all instances.
 */
public class TrustMultipleTrustStoreManager implements X509TrustManager{

    /**
     * Stored without copying and kept in the caller's order; null entries are allowed and every
     * method skips them.
     */
    private final X509TrustManager[] trustManagers;

    public TrustMultipleTrustStoreManager(X509TrustManager ... trustManagers) {
        // Only the array itself is rejected when null; an empty array is accepted and makes both
        // checks always fail.
        if (trustManagers == null) {
            throw new IllegalArgumentException("Trust mangers can not be null");
        }
        this.trustManagers = trustManagers;
    }
    
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        
        boolean isclientTrusted = false;
        CertificateException thrownError = null;
        for (X509TrustManager trustManager : this.trustManagers) {            
            if (trustManager != null) {            
                try {
                    // Only CertificateException is caught, so any runtime exception from a
                    // delegate propagates at once and stops the loop.
                    trustManager.checkClientTrusted(chain, authType);
                    isclientTrusted = true;
                    break;
                } catch (CertificateException ex) {
                    // Overwritten on each failure, so with delegates A and B both rejecting, B's
                    // exception is the one rethrown.
                    thrownError = ex; 
                }
            }
        }
        
        if (!isclientTrusted) {
            // The generic exception covers an empty array or one holding only nulls.
            throw (thrownError != null) ? thrownError : new CertificateException("No trust manager trusts the certificate chain");
        }
    }
    
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        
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
    
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        
        List<X509Certificate> issuersList = new ArrayList<X509Certificate>();
        
        X509Certificate[] acceptedCertificates = null;
        for (X509TrustManager trustManager : trustManagers) {
            if (trustManager != null) {                
                acceptedCertificates = trustManager.getAcceptedIssuers();                
                if (acceptedCertificates != null) {
                    // Issuers are appended in delegate order and duplicates across delegates are
                    // kept; a null result from a delegate is ignored.
                    issuersList.addAll(Arrays.asList(acceptedCertificates));
                }
            }
        }

        // Both branches return an array, so callers never receive null; it is empty when no
        // delegate contributes issuers.
        if (!issuersList.isEmpty()) {
            return issuersList.toArray(new X509Certificate[0]);
        }
        
        return new X509Certificate[0];
    }
}
