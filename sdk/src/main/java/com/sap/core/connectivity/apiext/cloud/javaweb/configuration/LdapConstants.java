package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants used during conversion of destination properties to LDAP properties.
 * All the constants in this class are used only for LDAP destinations.
 *
 */
public class LdapConstants {
    /** Destination property which indicates the type of used authentication for the LDAP connection */
    public static final String KEY_AUTHENTICATION = "ldap.authentication";
    /** Value for {@link LdapConstants#KEY_AUTHENTICATION} destination property for authentication with username and password */
    public static final String VALUE_BASIC_AUTHENTICATION = "BasicAuthentication";
    /** Value for {@link LdapConstants#KEY_AUTHENTICATION} destination property for no authentication */
    public static final String VALUE_NO_AUTHENTICATION = "NoAuthentication";
    /** Destination property which represents the username of the LDAP destination */
    public static final String KEY_USER = "ldap.user";
    /** Destination property which represents the password of the LDAP destination */
    public static final String KEY_PASSWORD = "ldap.password";
    /** Destination property which represents the URL of the LDAP destination */
    public static final String KEY_URL = "ldap.url";
    /** Destination property which represents the proxy type of the LDAP destination */
    public static final String KEY_PROXY_TYPE = "ldap.proxyType";
    /** Value for {@link LdapConstants#KEY_PROXY_TYPE} destination property for internet connectivity */
    public static final String VALUE_PROXY_INTERNET = "Internet";
    /** Value for {@link LdapConstants#KEY_PROXY_TYPE} destination property for on-premise connectivity */
    public static final String VALUE_PROXY_ON_PREMISE = "OnPremise";
    /** Name of DirContext property representing the factory used to create LDAP client sockets */
    public static final String KEY_CLIENT_SOCKET_FACTORY = "java.naming.ldap.factory.socket";
    /** Default value for {@link LdapConstants#KEY_CLIENT_SOCKET_FACTORY} property */
    public static final String VALUE_CLIENT_SOCKET_FACTORY = "com.sap.core.connectivity.api.ldap.LdapOnPremiseSocketFactory";
    /** LDAP destination type */
    public static final String TYPE_LDAP = "LDAP";

    /** Constant set which holds allowed proxy types for LDAP destinations */
    public static final Set<String> ALLOWED_PROXY_TYPES = new HashSet<String>(2);
    /** Constant set which holds allowed authentication types for LDAP destinations */
    public static final Set<String> ALLOWED_AUTHN_TYPES = new HashSet<String>(2);

    static {
        // These sets are printed in the error messages of LdapDestinationUtil. HashSet keeps no
        // fixed order, so the listing order in those messages may vary.
        Collections.addAll(ALLOWED_PROXY_TYPES, VALUE_PROXY_INTERNET, VALUE_PROXY_ON_PREMISE);
        // LdapDirContextProperty compares against VALUE_BASIC_AUTHENTICATION with equals, so the
        // match is case-sensitive. Any other value, or no value, leads to authentication "none".
        Collections.addAll(ALLOWED_AUTHN_TYPES, VALUE_BASIC_AUTHENTICATION, VALUE_NO_AUTHENTICATION);
    }
}
