package com.sap.core.tunnelcommands.framework.executor;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * Classes implementing this strategy define how a received HTTP response is processed and/or printed by a
 * {@link CommandTunnelRequestExecutor}
 * instance.
 */
public interface HttpResponseConsumingStrategy {

    /**
     * Called by the executor only once a response with a status line exists; throwing
     * CommandException ends the command.
     */
    public void consume(HttpResponseContext context) throws CommandException;

}
