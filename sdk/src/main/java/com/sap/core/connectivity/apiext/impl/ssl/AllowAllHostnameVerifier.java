package com.sap.core.connectivity.apiext.impl.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * {@link javax.net.ssl.HostnameVerifier HostnameVerifier} implementation which
 * doesn't perform matching between hostname and certificate data. Every
 * hostname is accepted.
 */
public class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return true;
    }

}
