package com.sap.core.connectivity.apiext.impl.configuration;

import java.util.HashMap;
import java.util.Map;

public enum ProxyType {

    /**
     * Each constant carries the exact string used by getValue and toString.
     */
    INTERNET("Internet"), ON_PREMISE("OnPremise"), PRIVATE_LINK("PrivateLink"), INTERNAL("Internal");

    /** Stores mapping from string to enum value */
    private static final Map<String, ProxyType> stringToEnum = new HashMap<String, ProxyType>();
    /** The proxy type value */
    private final String value;

    /**
     * Constructor.
     * 
     * @param value
     *            The proxy type value
     */
    private ProxyType(final String value) {
	this.value = value;
    }

    /**
     * @return the string representation
     */
    @Override
    public String toString() {
	return value;
    }

    /**
     * Get enum from its string representation.
     * 
     * @param value
     *            The string representation of one of the allowed values
     * @return matching enum
     * @throws IllegalArgumentException
     *             if the value does not have one of the allowed string
     *             representations
     */
    public static ProxyType getValue(final String value) {
	// Lookup is exact and case sensitive. For example, "OnPremise" gives ON_PREMISE, while
	// "ON_PREMISE" or "onpremise" throws.
	if (value == null) {
	    throw new IllegalArgumentException("Value must not be null.");
	}
	if (stringToEnum.containsKey(value)) {
	    return stringToEnum.get(value);
	}
	throw new IllegalArgumentException(String.format("ProxyType with value %s is not found.", value));
    }

    // init
    static {
	// The map is filled here, after all constants exist, because an enum constructor cannot touch
	// static fields of its own type.
	for (final ProxyType proxyType : ProxyType.values()) {
	    stringToEnum.put(proxyType.toString(), proxyType);
	}
    }
}
