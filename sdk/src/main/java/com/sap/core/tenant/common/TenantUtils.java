package com.sap.core.tenant.common;

/**
 * Provides utility methods concerning the tenant. Can for example be used
 * by a proxy. See methods for more information.
 */
public class TenantUtils {

    private static final String WWW_PREFIX = "www.";
    private static final String TENANT_SEPARATOR = "-";
    private static final String DOT = ".";

    /**
     * Extracts the tenant from a server name. No further validation of the
     * server name is done.
     *
     * Rules which applies:
     * 1) www. prefix can be added to each url independent of the form
     * 2) a valid tenant url requires a tenant name
     * 3) the tenant name separator is a "-"
     * 4) the tenant must be terminated by a "."
     *
     * Example:
     * 1)
     * Given URL:
     *  xyz-dev.abc.host.example
     * Result: 
     *  dev
     * 2a)
     * Given URL:
     *  xyz.host.example
     * Result:
     *  null
     * 2b)
     * Given URL:
     *  -xyz-dev-.host.example
     * Result:
     *  xyz-dev-
     * 3)
     *  Given URL:  
     *   xyz_dev.abc.host.example
     *  Result:
     *   null
     * 4) Given URL:
     *     xyz.host.example-dev.example
     * Result:
     *     null
     * 5) Given URL:
     *     203.0.113.11
     * Result:
     *     null
     * 
     * @param hostNameFromServerName host name can be taken from request.serverName
     * @return the external tenant id extracted from host name, or null
     */
    public String getTenantId(final String hostNameFromServerName) {
        if (hostNameFromServerName == null) {
            return null;
        }
        int indexOfWWW = hostNameFromServerName.startsWith(WWW_PREFIX) ? 0 : -1;
        if (indexOfWWW == -1) {
            indexOfWWW = 0;
        } else {
            indexOfWWW += WWW_PREFIX.length();
        }
        final int indexOfDot =
            hostNameFromServerName.indexOf(DOT, indexOfWWW);
        final int indexOfDash =
            hostNameFromServerName.indexOf(TENANT_SEPARATOR);

        if (indexOfDash == -1) {
            return null;
        }

        // A dash after the first dot belongs to a later label, as in
        // "xyz.host.example-dev.example". If there is no dot, indexOfDot is -1 and any dash also
        // returns null.
        if (indexOfDash > indexOfDot) {
            return null;
        }

        // The tenant is the text between the first dash and the first dot. For "xyz-dev.abc" the
        // dash is at 3 and the dot at 7, giving "dev". Later dashes stay in the result, so
        // "-xyz-dev-.host" gives "xyz-dev-".
        return hostNameFromServerName.substring(indexOfDash + 1, indexOfDot);
    }
    
    /**
     * Extract url prefix from host name. The extracted string can be something like
     * localhost:8080. No further validation of the server name is done.
     *
     * Example:
     * 1)
     * Given URL:
     *  xyz-dev.abc.host.example
     * Result: 
     *  xyz
     * 2a)
     * Given URL:
     *  xyz.host.example
     * Result:
     *  xyz
     * 2b)
     * Given URL:
     *  -xyz-dev-.host.example
     * Result:
     *  empty string
     * 3)
     *  Given URL:  
     *   xyz_dev.abc.host.example
     *  Result:
     *   xyz_dev
     * 4) Given URL:
     *     xyz.host.example-dev.example
     * Result:
     *     null
     * 
     * @param host can be taken from {@code request.getServerName()}
     * @return the host name prefix without tenant, or <code>null</code>
     */
    public String getUrlPrefix(final String host) {
        if (host == null) {
            return null;
        }

        int indexOfWWW = host.startsWith(WWW_PREFIX) ? 0 : -1;
        if (indexOfWWW == -1) {
            indexOfWWW = 0;
        } else {
            indexOfWWW += WWW_PREFIX.length();
        }
        int indexOfDot = host.indexOf(DOT, indexOfWWW);
        final int indexOfDash = host.indexOf(TENANT_SEPARATOR);

        // Without a dot the rest of the host counts as the prefix, so "localhost:8080" is returned
        // whole.
        if (indexOfDot == -1) {
            indexOfDot = host.length();
        }

        if (indexOfDash > indexOfDot) {
            return null;
        }

        // Form is .../xxx.xxx.com 
        if (indexOfDash == -1) {
           return host.substring(indexOfWWW, indexOfDot);
        }

        // Form is .../xxx-dev.xxx.com 
        return host.substring(indexOfWWW, indexOfDash);
    }    
}
