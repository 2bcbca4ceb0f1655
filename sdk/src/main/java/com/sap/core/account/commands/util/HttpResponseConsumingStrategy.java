package com.sap.core.account.commands.util;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * "Strategy pattern" for consuming an HTTP response.
 * The idea for this pattern is taken from the "Strategy pattern" (see http://en.wikipedia.org/wiki/Strategy_pattern).
 */
public interface HttpResponseConsumingStrategy
{

    /**
     * Consumes the given HTTP response.
     * 
     * @param consumingContext
     *        The context which consists of the HTTP response and additional access variables.
     * @throws CommandException
     *         The exception to throw whenever something unexpected in the HTTP response has been found.
     */
    public void consume(HttpResponseContext consumingContext) throws CommandException;
}
