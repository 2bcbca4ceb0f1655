/*
 * Property keys and permitted values for LDAP destinations. The two sets are filled once by the
 * static initializer, so lookups can reject any proxy or authentication type other than the two
 * listed for each.
 */
package com.sap.core.utils.destinations.validation.validators.ldap.consts;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LdapConstants
{
    public static final String KEY_AUTHENTICATION = "ldap.authentication";

    public static final String VALUE_BASIC_AUTHENTICATION = "BasicAuthentication";
    public static final String VALUE_NO_AUTHENTICATION = "NoAuthentication";

    public static final String KEY_DESCRIPTION = "ldap.description";
    public static final String KEY_USER = "ldap.user";
    public static final String KEY_PASSWORD = "ldap.password";
    public static final String KEY_URL = "ldap.url";


    public static final String KEY_PROXY_TYPE = "ldap.proxyType";
    public static final String VALUE_PROXY_INTERNET = "Internet";
    public static final String VALUE_PROXY_ON_PREMISE = "OnPremise";

    /**
     * Sized for the two values each set receives below. Lookups use String equality, so they are
     * case-sensitive: "internet" is not found, but "Internet" is.
     */
    public static final Set<String> ALLOWED_PROXY_TYPES = new HashSet<String>(2);
    public static final Set<String> ALLOWED_AUTHN_TYPES = new HashSet<String>(2);

    static {
        // This runs when the class is initialised, so both sets are filled before any caller can
        // read them.
        Collections.addAll(ALLOWED_PROXY_TYPES, VALUE_PROXY_INTERNET, VALUE_PROXY_ON_PREMISE);
        Collections.addAll(ALLOWED_AUTHN_TYPES, VALUE_BASIC_AUTHENTICATION, VALUE_NO_AUTHENTICATION);
    }
}
