package com.sap.core.persistence.commands.tunnel.api;

/**
 * This listener allows registering for important messages from the command tunnel 
 */
public interface TunnelMessageListener {

    /**
     * This is fired as soon as a network failure is detected.  
     */
    public static final int NETWORK_FAILURE = 101;

    /**
     * This is fired as soon as an invalid / deleted user is detected.  
     */
    public static final int JDBC_INVALID_USER_DETECTED = 102;
    
    /**
     * Called for every tunnel message. After all listeners return, NETWORK_FAILURE moves the
     * handler to the terminated state.
     */
    public void tunnelMessageReceived( int messageID, String message );
    
}
