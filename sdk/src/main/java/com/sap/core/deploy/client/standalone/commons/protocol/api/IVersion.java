/*
 * Declares a comparable version with major and minor parts and a string form, and holds shared
 * version string constants.
 */
package com.sap.core.deploy.client.standalone.commons.protocol.api;

public interface IVersion extends Comparable {
    public static final String PROTOCOL_VERSION = "1.0";
    public static final String PROTOCOL_VERSION_MULTITHREADED = "2.0";

    public static final String LIST_RUNTIME_VERSION_LONG = "1.25";
    public static final String LIST_RUNTIME_ALL = "2.1";
    
    public static final String EXTERNAL_NAME_FOR_RUNTIME = "2.2";    

    /**
     * Takes a raw Object because the interface extends the raw Comparable type, so implementations
     * must check and cast the argument themselves.
     */
    public int compareTo(Object object);

    public int getMajor();
    
    public int getMinor();

    public String getVersionString();

    public String toString();
}
