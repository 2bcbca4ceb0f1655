/*
 * Defines the property keys, allowed values and message keys used to validate LDAP destinations.
 * It also defines an enum that maps each JNDI directory-context setting to the destination
 * property it is read from. DirContextProperty decides, per destination, whether a setting is
 * mandatory and whether it must be validated. It then computes the value to put into the directory
 * context. Both factory settings get fixed class names, authentication becomes "simple" or "none"
 * based on ldap.authentication, and every other setting copies the destination's own value. The
 * static block fills the two allowed-value sets once, when the class is initialised.
 */
package com.sap.core.connectivity.apiext.validation.validators.ldap.consts;

import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;

import javax.naming.Context;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class LdapConstants extends CommonConstants {

    public static final String KEY_AUTHENTICATION               = "ldap.authentication";
    public static final String VALUE_BASIC_AUTHENTICATION       = "BasicAuthentication";
    public static final String VALUE_NO_AUTHENTICATION          = "NoAuthentication";

    public static final String KEY_USER                         = "ldap.user";
    public static final String KEY_PASSWORD                     = "ldap.password";
    public static final String KEY_URL                          = "ldap.url";

    public static final String KEY_PROXY_TYPE                   = "ldap.proxyType";
    public static final String PROXY_INTERNET                   = "Internet";
    public static final String PROXY_ON_PREMISE                 = "OnPremise";

    /**
     * Both sets start empty and are filled by the static block below; the initial capacity of 2
     * matches the two values added to each.
     */
    public static final Set<String> ALLOWED_PROXY_TYPES         = new HashSet<String>(2);
    public static final Set<String> ALLOWED_AUTHN_TYPES         = new HashSet<String>(2);

    public static final String MSG_UNSUPPORTED_PROTOCOL         = "LdapUnsupportedURLProtocol";
    public static final String MSG_UNSUPPORTED_AUTHENTICATION   = "LdapUnsupportedAuthentication";
    public static final String MSG_NAMESPACE_COLLISION          = "LdapNamespaceCollision";

    /**
     * Standard JNDI environment key of the JDK LDAP provider, naming the socket factory class used
     * to open connections.
     */
    public static final String KEY_CLIENT_SOCKET_FACTORY        = "java.naming.ldap.factory.socket";
    public static final String VALUE_CLIENT_SOCKET_FACTORY      = "com.sap.core.connectivity.api.ldap.LdapOnPremiseSocketFactory";

    static {
        Collections.addAll(ALLOWED_PROXY_TYPES, PROXY_INTERNET, PROXY_ON_PREMISE);
        Collections.addAll(ALLOWED_AUTHN_TYPES, VALUE_BASIC_AUTHENTICATION, VALUE_NO_AUTHENTICATION);
    }

    /**
     * Each constant pairs a JNDI environment key with an alias, which is the destination property
     * its value is taken from.
     */
    public enum DirContextProperty {

        INITIAL_CONTEXT_FACTORY     (Context.INITIAL_CONTEXT_FACTORY),

        CLIENT_SOCKET_FACTORY       (KEY_CLIENT_SOCKET_FACTORY),

        PROVIDER_URL                (Context.PROVIDER_URL, KEY_URL),

        SECURITY_PRINCIPAL          (Context.SECURITY_PRINCIPAL, KEY_USER),

        SECURITY_CREDENTIALS        (Context.SECURITY_CREDENTIALS, KEY_PASSWORD),

        SECURITY_AUTHENTICATION     (Context.SECURITY_AUTHENTICATION, KEY_AUTHENTICATION);

        private final String key;

        private final String alias;

        /**
         * Uses the key as its own alias. For both factory constants the value never comes from the
         * destination, because calculateDirContextValue returns fixed class names for them.
         */
        DirContextProperty(String key) {
            this(key, key);
        }

        DirContextProperty(String key, String alias) {
            this.key = key;
            this.alias = alias;
        }

        public String key() {
            return key;
        }

        public String alias() {
            return alias;
        }

        /**
         * Principal and credentials are required only when ldap.authentication is exactly
         * "BasicAuthentication" (case-sensitive); for example, "NoAuthentication" or a missing key
         * makes SECURITY_PRINCIPAL optional. The socket factory is required only when
         * ldap.proxyType is exactly "OnPremise". Every other constant is always mandatory.
         */
        public boolean isMandatory(Properties destProperties) {
            switch (this) {
                case SECURITY_PRINCIPAL:
                    return VALUE_BASIC_AUTHENTICATION.equals(SECURITY_AUTHENTICATION.destinationValue(destProperties));
                case SECURITY_CREDENTIALS:
                    return VALUE_BASIC_AUTHENTICATION.equals(SECURITY_AUTHENTICATION.destinationValue(destProperties));
                case CLIENT_SOCKET_FACTORY:
                    return PROXY_ON_PREMISE.equals(destProperties.getProperty(KEY_PROXY_TYPE));
                default:
                    return true;
            }
        }

        /**
         * INITIAL_CONTEXT_FACTORY is excluded because its value is a fixed class name rather than
         * destination input; all other constants are validated exactly when they are mandatory.
         */
        public boolean isToBeValidated(Properties destProperties) {
            if (this ==  INITIAL_CONTEXT_FACTORY) {
                return false;
            }

            return isMandatory(destProperties);
        }

        /**
         * Returns null when the alias is absent. containsKey consults only the entries set
         * directly in the Properties, not its defaults table, so a value that exists only as a
         * default is treated as absent.
         */
        private String destinationValue(Properties destProperties) {
            if (this.alias != null && destProperties.containsKey(this.alias)) {
                return destProperties.getProperty(this.alias);
            }

            return null;
        }

        /**
         * Example: ldap.authentication = "BasicAuthentication" yields "simple", while any other
         * value or a missing key yields "none"; these are the standard JNDI authentication
         * mechanism names. PROVIDER_URL, SECURITY_PRINCIPAL and SECURITY_CREDENTIALS fall to the
         * default and copy ldap.url, ldap.user and ldap.password, which may be null.
         */
        public String calculateDirContextValue(Properties destProperties) {
            switch (this) {
                case CLIENT_SOCKET_FACTORY:
                    return VALUE_CLIENT_SOCKET_FACTORY;
                case INITIAL_CONTEXT_FACTORY:
                    // Class name of the JDK's built-in LDAP initial context factory.
                    return "com.sun.jndi.ldap.LdapCtxFactory";
                case SECURITY_AUTHENTICATION:
                    return VALUE_BASIC_AUTHENTICATION.equals(SECURITY_AUTHENTICATION.destinationValue(destProperties)) ?
                            "simple" : "none";
                default:
                    return destinationValue(destProperties);
            }
        }

        @Override
        public String toString() {
            // Produces, for example, PROVIDER_URL[key='java.naming.provider.url',
            // alias='ldap.url'].
            final StringBuilder sb = new StringBuilder(name());
            sb.append("[key='").append(key).append('\'');
            sb.append(", alias='").append(alias).append('\'');
            sb.append(']');
            return sb.toString();
        }

    }

}
