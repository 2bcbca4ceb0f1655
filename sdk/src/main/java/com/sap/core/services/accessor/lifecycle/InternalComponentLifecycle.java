package com.sap.core.services.accessor.lifecycle;

/**
 * Interface for the lifecycle of internal components.
 */
public interface InternalComponentLifecycle {

    /**
     * Starts the service/component so it can offer its supported functionality.
     */
    void start();

    /**
     * Stops the service/component.
     */
    void stop();

}
