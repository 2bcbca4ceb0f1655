package com.sap.core.js.monitoring.sapjvm.debug;

/**
 * The <code>{@link DebugMBean}</code> interface represents the debug MBean. It provides
 * functionality to start, get the state and to stop a JVM debug session.
 */
public interface DebugMBean {

    /**
     * Start JVM debugging feature.
     * 
     * @return The message with debug port, if successful, or an error message description otherwise.
     * @throws Exception If an exception occurs during processing this method call.
     */
    public String startDebug() throws Exception;

    /**
     * Stop JVM debugging feature.
     * 
     * @throws Exception If an exception occurs during processing this method call.
     */
    public void stopDebug() throws Exception;
    
    /**
     * Get the JVM debug state.
     * @return The debug state description.
     * @throws Exception If an exception occurs during processing this method call.
     */
    public String state() throws Exception;
    
}
