/*
 * Asks the cloud, through an existing tunnel's notification channel, to open a forwarding tunnel
 * to one endpoint, and returns the connection attributes the cloud sends back. The tunnel id,
 * endpoint, context and timeout configuration are fixed at construction, so every call repeats the
 * same request. retrieveConnectionAttributes sends one request packet and waits up to the
 * configured forwarding timeout. A timeout, a failed future or an error message in the reply
 * becomes ConnectionFailedException; otherwise the reply's XML is deserialized into
 * ForwardingTunnelConnectionAttributes.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.TunnelRequestFuture;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.core.util.XMLUtils;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

class ForwardingTunnelConnectionAttributesRetriever {

	private static final org.apache.log4j.Logger log = Logger.getLogger(ForwardingTunnelConnectionAttributesRetriever.class);
	
    private final String tunnelId;
    private final String endpoint;
    private final ConnectivityContext notificationContext;
    private final TunnelConfiguration tunnelConfiguration;

    
    ForwardingTunnelConnectionAttributesRetriever(String tunnelId, String endpoint, ConnectivityContext notificationContext, TunnelConfiguration tunnelConfiguration) {
        this.tunnelId = tunnelId;
        this.endpoint = endpoint;
        this.notificationContext = notificationContext;
        this.tunnelConfiguration = tunnelConfiguration;
    }

    public ForwardingTunnelConnectionAttributes retrieveConnectionAttributes() throws NoChannelsAvailableException,
            ConnectionFailedException {

        // NoChannelsAvailableException is not caught here. A tunnel without channels therefore
        // reaches the caller as that exception, not as ConnectionFailedException.
        Tunnel tunnel = notificationContext.getTunnelRegistry().getTunnel(tunnelId);

        MessagePacket packet = notificationContext.getMessagePacketFactory().createRequestPacket("notification",
                7);

        packet.setProperty("tunnelId", tunnelId);
        packet.setProperty("forwardingTunnelEndpoint", endpoint);

        TunnelRequestFuture future = tunnel.writeRequest(packet);

        if (log.isDebugEnabled()) {
            log.debug(MessageFormat.format("Sent open forwarding tunnel request for tunnel id \"{0}\", and"
                    + " endpoint \"{1}\" ", tunnelId, endpoint));
        }

        // The wait blocks, ignores interrupts and is bounded by the forwarding-specific timeout.
        // When the timeout expires, the request is cancelled before the exception is thrown.
        if (!future.awaitUninterruptibly(tunnelConfiguration.getForwardingTunnelRoutingInfoTimeoutInSeconds(),
                TimeUnit.SECONDS)) {
            future.cancel(true);
            throw new ConnectionFailedException(MessageFormat.format(
                    "Forwarding tunnel was not established within {0} seconds", tunnelConfiguration
                            .getForwardingTunnelRoutingInfoTimeoutInSeconds()));
        }

        // A failed future keeps its failure as the cause, and the message names the endpoint
        // rather than the tunnel id.
        if (!future.isSuccess()) {
            throw new ConnectionFailedException(MessageFormat.format(
                    "Unable to establish forwarding tunnel to endpoint \"{0}\"", endpoint), future.cause());
        }

        MessagePacket response = future.response();
        // An error message in the reply takes priority. The attributes property is read only when
        // no message is present.
        String errorMessage = response.getProperty("message");

        if (errorMessage != null) {
            throw new ConnectionFailedException(errorMessage);
        }
        // The attributes arrive as an XML string, and XMLUtils alone decides what a missing or
        // empty property turns into.
        String dbTunnelAttributesXML = response.getProperty("forwardingTunnelAttributes");
        return XMLUtils.deserializeFromXml(
                ForwardingTunnelConnectionAttributes.class, dbTunnelAttributesXML);
    }
    
}
