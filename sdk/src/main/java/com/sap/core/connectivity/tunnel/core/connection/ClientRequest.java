package com.sap.core.connectivity.tunnel.core.connection;

import com.sap.core.connectivity.spi.protocol.MessagePacket;

import java.util.List;

/**
 * A request received from an external client.
 *
 * @param <ResponseType> the response type that a particular clientRequest may produce
 */
public interface ClientRequest<ResponseType> {
    /**
     * Name of the system property for the client request timeout in milliseconds. Only the key is
     * declared here; the value ClientConnection passes to each tunnel send comes from
     * getTimeoutMillis().
     */
    public static final String TIMEOUT_SYSTEM_PROPERTY = "connectivity.client.request.timeout.millis";

    /**
     * Creates a tunnel request for the specified tunnel.
     * @param tunnelId the tunnel to which a request will be sent eventually
     * @return the payload message packet of the corresponding protocol
     */
    MessagePacket createTunnelRequest(String tunnelId);

    /**
     * Creates a client response for one tunnel request.
     * @param tunnelId the tunnel id
     * @param responsePacket response from tunnel
     * @return the response
     */
    ResponseType createClientResponse(String tunnelId, MessagePacket responsePacket);

    /**
     * Creates a client response for exception.
     * @param tunnelId the tunnel id
     * @param cause the exception that occured while the communication with the tunnel
     * @return the response
     */
    ResponseType createClientResponse(String tunnelId, Throwable cause);

    /**
     * Aggregates all the results from the different tunnels
     * @param responses list of responses to aggregate
     * @return aggregated response of the corresponding client request that will be send back to the client
     */
    ResponseType aggregateClientResponses(List<ResponseType> responses);

    /**
     * Returns the timeout of the client request.
     * @return timeout in milliseconds
     */
    int getTimeoutMillis();

}
