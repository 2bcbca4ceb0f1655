/*
 * Turns the response to the open-tunnel PUT into DbTunnelInformation. A 200 body is read as JSON
 * and kept for getTunnelInformation. A 400 whose body mentions an invalid protocol version throws
 * IncompatibleServerVersionException, and any other 400 goes to
 * throwCommandExceptionWithContentInfoAndLog. All other statuses use the JsonConsumingStrategy
 * handling.
 */
package com.sap.core.persistence.commands.tunnel.api;

import com.sap.core.persistence.commands.tunnel.entities.DbTunnelInformation;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import org.apache.http.HttpStatus;
import org.apache.log4j.Logger;

class OpenDbTunnelConsumer extends JsonConsumingStrategy<DbTunnelInformation> {

    private final Logger LOGGER = Logger.getLogger(OpenDbTunnelConsumer.class);

    /**
     * Stays null until a 200 response has been consumed.
     */
    private DbTunnelInformation tunnelInformation;

    public OpenDbTunnelConsumer() {
        super(DbTunnelInformation.class);
    }

    @Override
    public void consume(HttpResponseContext context) throws CommandException {
        int statusCode = context.getResponse().getStatusLine()
                .getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            this.tunnelInformation = getJsonObject(context);
            LOGGER.debug("Retrieved data from REST endpoint: " + tunnelInformation.toString());
        } else if(statusCode == HttpStatus.SC_BAD_REQUEST) {
            String responseContentString = context.getResponseContentString();
            // A plain substring check on the body; any other 400 text takes the generic path.
            if (responseContentString.contains("invalid protocol version")) {
                // only fails in case of incompatible server version
                throw new IncompatibleServerVersionException(responseContentString);
            }
            // generic case
            throwCommandExceptionWithContentInfoAndLog("Failed to connect to the backend: bad request", context);
        } else {
            super.consume(context);
        }
    }

    public DbTunnelInformation getTunnelInformation() {
        return tunnelInformation;
    }
}
