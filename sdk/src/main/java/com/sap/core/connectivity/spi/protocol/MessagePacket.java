package com.sap.core.connectivity.spi.protocol;

/**
 * Connectivity protocol message
 */
public interface MessagePacket {
    /**
     * Retrieves the id of the assigned message packet owner application.
     * 
     * @return Id of application
     */
    String getOwner();

    /**
     * Retrieves the message packet type.
     * 
     * @return message packet type
     */
    int getType();

    /**
     * Retrieves the connection id
     * 
     * @return connection identifier
     */
    int getConnectionId();

    /**
     * Retrieves a message packet property
     * 
     * @param key key
     * @return property for the given key
     */
    String getProperty(String key);

    /**
     * Sets a message packet property
     * 
     * @param key key
     * @param value value
     */
    void setProperty(String key, String value);
}
