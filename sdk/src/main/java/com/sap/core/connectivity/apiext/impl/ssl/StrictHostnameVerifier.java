package com.sap.core.connectivity.apiext.impl.ssl;

/**
 * {@link javax.net.ssl.HostnameVerifier HostnameVerifier} implementation of
 * <em>strict</em> matching mode. In addition to checks performed
 * in {@link BrowserCompatibleHostnameVerifier}, the <em>strict</em> mode also
 * requires exactly equal count of domain name components.
 * 
 * @see BrowserCompatibleHostnameVerifier
 */
public class StrictHostnameVerifier extends BrowserCompatibleHostnameVerifier {

    @Override
    protected boolean match(final String hostname, final String templateName) {

        if (super.match(hostname, templateName) && equalComponentCount(hostname, templateName)) {

            return true;
        }

        return false;
    }

    private boolean equalComponentCount(final String hostname, final String templateName) {

        if (hostname.split("\\.").length == templateName.split("\\.").length) {

            return true;
        }

        return false;
    }
}
