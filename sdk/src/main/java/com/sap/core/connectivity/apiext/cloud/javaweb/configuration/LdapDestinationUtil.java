package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap.LdapAuthenticationValidator;
import com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap.LdapCalculatedPropertiesValidator;
import com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap.LdapProxyTypeValidator;
import com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap.LdapUrlValidator;

import java.util.Properties;

/**
 * Utility for converting consistent LDAP destination properties to LDAP context
 */
class LdapDestinationUtil {
    /** Validator checking whether the authentication type is valid */
    private static final LdapAuthenticationValidator AUTHENTICATION_VALIDATOR = new LdapAuthenticationValidator();
    /** Validator checking whether the proxy type is valid */
    private static final LdapProxyTypeValidator PROXY_TYPE_VALIDATOR = new LdapProxyTypeValidator();
    /** Validator checking whether the LDAP URL is in valid format */
    private static final LdapUrlValidator URL_VALIDATOR = new LdapUrlValidator();
    /** Validator checking that no automatically calculated property is provided */
    private static final LdapCalculatedPropertiesValidator CALCULATED_PROPERTIES_VALIDATOR = new LdapCalculatedPropertiesValidator();

    /**
     * Evaluates whether the specified destination properties are LDAP destination properties
     * 
     * @param destinationProperties The destination properties which will be evaluated
     * @return true if the passed configuration contains LDAP destination type, false otherwise
     */
    public static boolean isLdapDestination(Properties destinationProperties) {
        // The comparison is exact and case-sensitive. A missing Type property gives false.
        return LdapConstants.TYPE_LDAP.equals(destinationProperties.getProperty("Type"));
    }

    /**
     * Converts destination properties to LDAP context properties.
     * Validation of the destination properties will be performed
     * 
     * @param destinationProperties The specified destination properties
     * @return The calculated LDAP connection properties
     * @throws IllegalArgumentException If the passed properties are not valid or an error occur during valiation
     */
    public static Properties convertToLDAPContextProperties(Properties destinationProperties) throws IllegalArgumentException {
        // Validation runs first, so invalid input throws before any context property is
        // calculated.
        validateDestinationProperties(destinationProperties);
        
        // Only String keys and values are copied, including defaults, because stringPropertyNames
        // lists both. The passed properties are never modified.
        Properties enhancedProps = new Properties();
        
        for (String key : destinationProperties.stringPropertyNames()) {
            enhancedProps.put(key, destinationProperties.getProperty(key));
        }
        
        // Values are calculated in enum declaration order. Each context key is added next to the
        // original destination keys, so the result contains both.
        for (LdapDirContextProperty dirContextProperty : LdapDirContextProperty.values()) {
            if (dirContextProperty.isMandatory(enhancedProps)) {
                String dirContextValue = dirContextProperty.calculateDirContextValue(enhancedProps);
                if (dirContextValue != null) {
                    enhancedProps.put(dirContextProperty.key(), dirContextValue);
                } else {
                    // Only properties that read a destination value can reach this point. Example:
                    // PROVIDER_URL when ldap.url is missing, or SECURITY_PRINCIPAL under
                    // BasicAuthentication without ldap.user.
                    throwException(destinationProperties, "Mandatory LDAP context property " + dirContextProperty
                            + " cannot be calculated based on provided properties.");
                }
            }
        }
        
        return enhancedProps;
    }

    private static void validateDestinationProperties(Properties destinationProperties) {
        // The checks run in this order and the first failure throws, so only one reason is
        // reported per call.
        if (!AUTHENTICATION_VALIDATOR.validate(destinationProperties)) {
            throwException(
                    destinationProperties,
                    String.format("Only %s authentication types are supported. If %s is used, user and password are mandatory.",
                            LdapConstants.ALLOWED_AUTHN_TYPES, LdapConstants.VALUE_BASIC_AUTHENTICATION)
            );
        }

        if (!PROXY_TYPE_VALIDATOR.validate(destinationProperties)) {
            throwException(destinationProperties, String.format("Only %s proxy types are supported.", LdapConstants.ALLOWED_PROXY_TYPES));
        }

        if (!URL_VALIDATOR.validate(destinationProperties)) {
            throwException(destinationProperties, "Only URLs starting with ldap protocol are supported.");
        }
        
        if (!CALCULATED_PROPERTIES_VALIDATOR.validate(destinationProperties)) {
            throwException(destinationProperties, "Automatically calculated property is added as additional property.");
        }
    }

    /**
     * Always throws. A missing Name property appears as 'null' in the message.
     */
    private static void throwException(Properties destinationProperties, String message) {
        String completeMessage = String.format(
            "Cannot convert destination properties to LDAP context properties for destination with name '%s'. Reason: " + message,
            destinationProperties.getProperty("Name"));

        throw new IllegalArgumentException(completeMessage);
    }

}
