package com.sap.core.connectivity.tunnel.api.management;

/**
 * Defines proxy types that can be started
 */
public enum ProxyProtocol {

    /**
     * Default proxy used if unsure of protocol type
     */
    TCP, 
    /**
     * Java Database Connectivity
     */
    JDBC, 
    /**
     * File Transfer Protocol
     */
    FTP,
    /**
     * Secure Shell
     */
    SSH,
    /**
     * RFC connection
     */
    RFC;
    
    /**
     * Convert a string to enum taking the enum's toString as reference (case-insensitive)
     * @param type The string for which to retrieve the enum type
     * @return The enum type for the given string
     */
    public static ProxyProtocol fromString(String type) {
        // Compares lower-cased names, so "jdbc" and "JDBC" both match; a null type throws
        // NullPointerException.
        for (ProxyProtocol typeTmp : ProxyProtocol.values()) {
            if(typeTmp.toString().toLowerCase().equals(type.toLowerCase())) {
                return typeTmp;
            }
        }
        // Unknown names fail here instead of falling back to TCP.
        throw new IllegalArgumentException("No ProxyProtocol enum type found matching " + type);
    }

}
