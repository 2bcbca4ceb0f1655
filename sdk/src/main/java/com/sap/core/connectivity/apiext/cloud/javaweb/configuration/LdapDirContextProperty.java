package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import java.util.Properties;

import javax.naming.Context;

/**
 * Enum specifying the properties which have to be defined for opening a LDAP <code>InitialDirContext</code> connection.
 * Can be used for validating and calculating the final value for each of the properties with name
 * {@link LdapDirContextProperty#key()}.
 */
public enum LdapDirContextProperty {
    /**
     * Declaration order is the order in which LdapDestinationUtil calculates the context values.
     */
    INITIAL_CONTEXT_FACTORY(Context.INITIAL_CONTEXT_FACTORY),
    CLIENT_SOCKET_FACTORY(LdapConstants.KEY_CLIENT_SOCKET_FACTORY),
    PROVIDER_URL(Context.PROVIDER_URL, LdapConstants.KEY_URL),
    SECURITY_PRINCIPAL(Context.SECURITY_PRINCIPAL, LdapConstants.KEY_USER),
    SECURITY_CREDENTIALS(Context.SECURITY_CREDENTIALS, LdapConstants.KEY_PASSWORD),
    SECURITY_AUTHENTICATION(Context.SECURITY_AUTHENTICATION, LdapConstants.KEY_AUTHENTICATION);

    /** Context property name which is defined by <code>com.sun.jndi.ldap.LdapCtx</code> */
    private final String key;
    /** Alias pointing to the destination property name */
    private final String alias;

    /**
     * With a single argument the alias equals the key, so destinationValue reads the context key
     * itself from the properties.
     */
    private LdapDirContextProperty(String key) {
        this(key, key);
    }
    
    private LdapDirContextProperty(String key, String alias) {
        this.key = key;
        this.alias = alias;
    }

    /**
     * Returns the Context property name which is defined by <code>com.sun.jndi.ldap.LdapCtx</code>
     * 
     * @return The context property name
     */
    public String key() {
        return key;
    }

    /**
     * Returns the alias pointing to the destination property name
     * 
     * @return The alias for the specified context property
     */
    public String alias() {
        return alias;
    }

    /**
     * Indicates whether validation of given {@link LdapDirContextProperty}
     * is required for given LDAP context properties.
     * 
     * @param properties The LDAP context properties to check against
     * @return true if value of the context property has to be validated
     */
    public boolean isToBeValidated(Properties properties) {
        // INITIAL_CONTEXT_FACTORY is always mandatory but is never validated, since
        // calculateDirContextValue fixes its value.
        if (this == INITIAL_CONTEXT_FACTORY) {
            return false;
        }
        return isMandatory(properties);
    }

    /**
     * Checks whether the property is mandatory for given LDAP context properties.<br/>
     * </p>
     * Definition of mandatory properties according to {@link LdapDirContextProperty#key()}:<br/>
     * ({@link LdapDirContextProperty#INITIAL_CONTEXT_FACTORY} is only internal - cannot be set from outside):
     * <ul>
     *  <li>{@link LdapDirContextProperty#CLIENT_SOCKET_FACTORY} is mandatory only if proxy type <b>OnPremise</b> is used.</li>
     *  <li>{@link LdapDirContextProperty#PROVIDER_URL} is always mandatory.</li>
     *  <li>{@link LdapDirContextProperty#SECURITY_PRINCIPAL} and {@link LdapDirContextProperty#SECURITY_CREDENTIALS}
     *  are mandatory only if <b>BasicAuthentication</b> is used.</li>
     *  <li>{@link LdapDirContextProperty#SECURITY_AUTHENTICATION} is always mandatory; its value is calculated based
     *  on the provided authentication type.</li>
     * </ul>
     * 
     * @param properties The LDAP context properties to check against
     * @return true if the property is mandatory
     */
    public boolean isMandatory(Properties properties) {
        // Principal and credentials depend on ldap.authentication, and the socket factory depends
        // on ldap.proxyType. Both comparisons are exact, and a missing value makes these
        // properties not mandatory.
        switch (this) {
            case INITIAL_CONTEXT_FACTORY:
                return true;
            case SECURITY_AUTHENTICATION:
                return true;
            case PROVIDER_URL:
                return true;
            case SECURITY_PRINCIPAL:
                return LdapConstants.VALUE_BASIC_AUTHENTICATION.equals(SECURITY_AUTHENTICATION.destinationValue(properties));
            case SECURITY_CREDENTIALS:
                return LdapConstants.VALUE_BASIC_AUTHENTICATION.equals(SECURITY_AUTHENTICATION.destinationValue(properties));
            case CLIENT_SOCKET_FACTORY:
                return LdapConstants.VALUE_PROXY_ON_PREMISE.equals(properties.getProperty(LdapConstants.KEY_PROXY_TYPE));
            default:
                return true;
        }
    }

    private String destinationValue(Properties properties) {
        // Returns null when the alias is absent. containsKey also matches a non-String value, for
        // which getProperty returns null.
        return (alias != null && properties.containsKey(alias)) ? properties.getProperty(alias) : null;
    }

    /**
     * Calculates the final value of context properties with name {@link LdapDirContextProperty#key()},
     * based on the passed destination properties.
     * 
     * @param properties
     *            The properties containing all valid LDAP destination properties
     * @return The proper value for context property with name {@link LdapDirContextProperty#key()}.
     */
    public String calculateDirContextValue(Properties properties) {
        // The factories get fixed values. For authentication, "BasicAuthentication" maps to
        // "simple" and anything else, including a missing value, maps to "none". URL, principal
        // and credentials are copied unchanged and may be null.
        switch (this) {
            case CLIENT_SOCKET_FACTORY:
                return LdapConstants.VALUE_CLIENT_SOCKET_FACTORY;
            case INITIAL_CONTEXT_FACTORY:
                return "com.sun.jndi.ldap.LdapCtxFactory";
            case SECURITY_AUTHENTICATION:
                return LdapConstants.VALUE_BASIC_AUTHENTICATION.equals(SECURITY_AUTHENTICATION.destinationValue(properties)) ? "simple"
                        : "none";
            default:
                return destinationValue(properties);
        }
    }

    @Override
    public String toString() {
        // Example: PROVIDER_URL[key='java.naming.provider.url', alias='ldap.url']. Only property
        // names appear here, never their values, and this text is used in the conversion error
        // message.
        StringBuilder sb = new StringBuilder(name());
        sb.append("[key='");
        sb.append(key).append('\'');
        sb.append(", alias='");
        sb.append(alias).append('\'');
        sb.append(']');
        return sb.toString();
    }
}
