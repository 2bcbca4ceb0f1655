/*
 * Maps three proxy kinds to their display strings, and parses such a string back to a constant
 * through a lookup table filled once from every constant.
 */
package com.sap.core.connectivity.destinations.configuration;

import java.util.HashMap;
import java.util.Map;

public enum ProxyType {
    INTERNET("Internet"), ON_PREMISE("OnPremise"), INTERNAL("Internal");

    private static final Map<String, ProxyType> stringToEnum = new HashMap<String, ProxyType>();
    static {
        for (ProxyType proxyType : values()) {
            stringToEnum.put(proxyType.toString(), proxyType);
        }
    }

    private String value;

    private ProxyType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Matching is exact and case-sensitive because keys are the toString values; unknown text and
     * null both throw IllegalArgumentException rather than returning null.
     */
    public static ProxyType getValue(final String value)
    {
        if (value != null)
        {
            if (stringToEnum.containsKey(value))
                return stringToEnum.get(value);
            
            throw new IllegalArgumentException(String.format("ProxyType with value %s is not found.", value));
        }
        
        throw new IllegalArgumentException("Value must not be null.");
    }
}
