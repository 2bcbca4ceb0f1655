package com.sap.core.connectivity.spi.agent;

/**
 * A connectivity agent that can be started, stopped and shut down.
 */
public interface ControllableAgent {
    /**
     * Starts the agent.
     */
    public void start();

    /**
     * Stops the agent.
     */
    public void stop();

    /**
     * Completely shuts the agent down.
     */
    public void shutdown();

    /**
     * Registers the agent's services.
     */
    public void registerServices();
}
