package com.sap.core.deploy.commons.protocol.api;

/**
 * Raw Comparable, so compareTo takes any Object; implementations decide how to handle non-IVersion
 * arguments.
 */
public interface IVersion extends Comparable {
    static final String PROTOCOL_VERSION = "1.0";
    /* multi threaded mode / version 2.0 */
    static final String PROTOCOL_VERSION_MULTITHREADED = "2.0";
    /**
     * Version constants are kept as text, not as major and minor numbers.
     */
    static final String LIST_RUNTIME_VERSION_LONG = "1.25";
    
    static final String LIST_RUNTIME_ALL = "2.1";
    
    /* External name for the runtime */
    static final String EXTERNAL_NAME_FOR_RUNTIME = "2.2";
    
    /**
     * @return the major version used
     */
    public int getMajor();

    /**
     * @return the minor version used
     */
    public int getMinor();

    /**
     * @return the version as a string
     */
    public String getVersionString();

    /**
     * @return the version as a string
     */
    public String toString();

    /**
     * @param o Object to compare with
     * @return compare result
     */
    public int compareTo(Object o);
}
