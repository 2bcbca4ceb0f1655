package com.sap.core.connectivity.apiext.cloud.javaweb.ssl;

/**
 * StrictHostnameVerifier is a HostnameVerifier which, unlike the
 * {@link BrowserCompatibleHostnameVerifier}, does not let the wildcard cover
 * the dot, for instance host name a.foo.bar.com does not match certificate with
 * alternate host name *.bar.com
 * 
 * @see BrowserCompatibleHostnameVerifier
 */
public class StrictHostnameVerifier extends BrowserCompatibleHostnameVerifier {

    /**
     * Checks if the host name matches with the template name.  
     * 
     */
    @Override
    protected boolean match(String hostname, String templateName) {
    	// the number of components must also be equal
        return super.match(hostname, templateName)
                && equalComponentCount(hostname, templateName);
    }

    private boolean equalComponentCount(String hostname, String templateName) {

        return (hostname.split("\\.")).length == (templateName.split("\\."))
                .length;
    }

}
