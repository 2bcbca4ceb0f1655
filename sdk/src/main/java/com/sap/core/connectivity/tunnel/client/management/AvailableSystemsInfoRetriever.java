/*
 * Asks the cloud, over a tunnel's notification channel, which cloud systems can be reached through
 * that tunnel, and turns the JSON answer into typed lists. Both typed methods delegate to
 * retrieveCloudSystems with a fixed protocol, JDBC for database systems and SSH for VMs, and
 * differ only in the element type Gson builds. retrieveCloudSystems sends one request packet and
 * blocks up to the configured timeout for the reply. A timeout, a failed future or an error
 * message in the reply becomes ConnectionFailedException.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.DBSystemInformation;
import com.sap.core.connectivity.tunnel.api.management.HCPVMInformation;
import com.sap.core.connectivity.tunnel.api.management.ProxyProtocol;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.TunnelRequestFuture;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class AvailableSystemsInfoRetriever {

	private static final org.apache.log4j.Logger log = Logger.getLogger(AvailableSystemsInfoRetriever.class);
	
    private final ConnectivityContext notificationContext;
    private final TunnelConfiguration tunnelConfiguration;

    /**
     * Uses the tunnel notification channel to retrieve the cloud systems associated with a tunnel Id
     * @param notificationContext
     * @param tunnelConfiguration
     */
    AvailableSystemsInfoRetriever(ConnectivityContext notificationContext, TunnelConfiguration tunnelConfiguration){
        this.notificationContext = notificationContext;
        this.tunnelConfiguration = tunnelConfiguration;
    }

    public List<DBSystemInformation> retrieveDBSystems(String tunnelId) throws NoChannelsAvailableException,
            ConnectionFailedException {
        // The reply is a JSON array. The anonymous TypeToken subclass keeps the generic type
        // ArrayList<DBSystemInformation> at runtime, so Gson builds DBSystemInformation objects
        // instead of generic maps. A null cloudSystems property makes Gson return null rather than
        // an empty list.
        String jsonSystemsResponse = retrieveCloudSystems(tunnelId, ProxyProtocol.JDBC);
        List<DBSystemInformation> dbSystemsInformation = new Gson().fromJson(jsonSystemsResponse,
                new TypeToken<ArrayList<DBSystemInformation>>() {
                }.getType());
        return dbSystemsInformation;
    }
    
    public List<HCPVMInformation> retrieveHCPVMs(String tunnelId) throws NoChannelsAvailableException,
            ConnectionFailedException {
        // Asks for systems reached over SSH; apart from that and the HCPVMInformation element
        // type, it follows the database variant step by step, including a null result for a null
        // reply.
        String jsonSystemsResponse = retrieveCloudSystems(tunnelId, ProxyProtocol.SSH);
        List<HCPVMInformation> dbSystemsInformation = new Gson().fromJson(jsonSystemsResponse,
                new TypeToken<ArrayList<HCPVMInformation>>() {
                }.getType());
        return dbSystemsInformation;
    }

    public String retrieveCloudSystems(String tunnelId, ProxyProtocol protocol) throws NoChannelsAvailableException,
            ConnectionFailedException {

        // NoChannelsAvailableException is not caught anywhere in this method, so it reaches the
        // caller as it is, not wrapped in ConnectionFailedException.
        Tunnel tunnel = notificationContext.getTunnelRegistry().getTunnel(tunnelId);

        MessagePacket packet = notificationContext.getMessagePacketFactory().createRequestPacket("notification",
                13);

        // Both properties must be on the packet before writeRequest is called, because the packet
        // is sent as it stands at that point.
        packet.setProperty("tunnelId", tunnelId);
        packet.setProperty("forwardingTunnelProtocol", protocol.toString());

        TunnelRequestFuture future = tunnel.writeRequest(packet);

        if (log.isDebugEnabled()) {
            log.debug(MessageFormat.format("Sent get available systems for \"{0}\"", tunnelId));
        }

        // The wait ignores thread interrupts. If the timeout passes with no reply, the pending
        // request is cancelled first, and then an exception naming the configured number of
        // seconds is thrown.
        if (!future.awaitUninterruptibly(tunnelConfiguration.getAvailableCloudSystemsInfoTimeoutInSeconds(),
                TimeUnit.SECONDS)) {
            future.cancel(true);
            throw new ConnectionFailedException(MessageFormat.format(
                    "Available systems information was not recieved within {0} seconds",
                    tunnelConfiguration.getAvailableCloudSystemsInfoTimeoutInSeconds()));
        }

        // A future that completed but failed passes its failure on as the cause of the thrown
        // exception.
        if (!future.isSuccess()) {
            throw new ConnectionFailedException(MessageFormat.format("Unable to get systems for  \"{0}\"", tunnelId),
                    future.cause());
        }

        MessagePacket response = future.response();
        // A message property marks the reply as an error report, and its text becomes the
        // exception message. Only when it is absent is cloudSystems read, and that property may
        // itself be null.
        String errorMessage = response.getProperty("message");

        if (errorMessage != null) {
            throw new ConnectionFailedException(errorMessage);
        }
        return response.getProperty("cloudSystems");
    }
}
