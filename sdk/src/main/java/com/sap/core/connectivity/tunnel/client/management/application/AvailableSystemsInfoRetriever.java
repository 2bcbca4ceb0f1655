/*
 * Asks the server, over the notification tunnel registered for a tunnel id, which cloud systems
 * can be reached, and turns the JSON reply into DB system or VM lists. Both typed methods go
 * through retrieveCloudSystems and differ only in the protocol they send (JDBC or SSH) and the
 * type Gson parses into. The request blocks up to a configured timeout, and a timeout, a failed
 * request, a server error message or missing channels each become a ConnectionFailedException.
 */
package com.sap.core.connectivity.tunnel.client.management.application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.db.DBSystemInformation;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.connectivity.tunnel.api.management.vm.VMInformation;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.TunnelRequestFuture;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

class AvailableSystemsInfoRetriever {
  private static final Logger log = Logger.getLogger(AvailableSystemsInfoRetriever.class);
  private final ConnectivityContext notificationContext;
  private final TunnelConfiguration tunnelConfiguration;

  public AvailableSystemsInfoRetriever(
          ConnectivityContext notificationContext,
          TunnelConfiguration tunnelConfiguration) {
    this.notificationContext = notificationContext;
    this.tunnelConfiguration = tunnelConfiguration;
  }

  /**
   * If the reply has no cloudSystems property, the result is null, because Gson returns null for
   * null input.
   */
  public List<DBSystemInformation> retrieveDBSystems(String tunnelId)
          throws ConnectionFailedException {
    String jsonSystemsResponse = retrieveCloudSystems(tunnelId,
            ProxyProtocol.JDBC);
    return new Gson().fromJson(jsonSystemsResponse,
            new TypeToken<ArrayList<DBSystemInformation>>() {
            }.getType());
  }

  public List<VMInformation> retrieveHCPVMs(String tunnelId)
          throws ConnectionFailedException {
    String jsonSystemsResponse = retrieveCloudSystems(tunnelId,
            ProxyProtocol.SSH);
    return new Gson().fromJson(jsonSystemsResponse,
            new TypeToken<ArrayList<VMInformation>>() {
            }.getType());
  }

  /**
   * Checks run in a fixed order: timeout first, with the future cancelled, then request failure
   * with its cause, then an error message in the reply. Only a reply that passes all three yields
   * the cloudSystems property, which may still be null.
   */
  public String retrieveCloudSystems(String tunnelId, ProxyProtocol protocol)
          throws ConnectionFailedException {

    try {
      Tunnel tunnel = notificationContext.getTunnelRegistry().getTunnel(tunnelId);

      MessagePacket packet = notificationContext.getMessagePacketFactory().createRequestPacket(
              "notification", 13);

      // The packet carries the tunnel id and the protocol's toString() value as string properties.
      packet.setProperty("tunnelId", tunnelId);
      packet.setProperty("forwardingTunnelProtocol", protocol.toString());

      TunnelRequestFuture future = tunnel.writeRequest(packet);

      if (log.isDebugEnabled()) {
        log.debug(MessageFormat.format("Sent get available systems for \"{0}\"", tunnelId));
      }

      // Waits without reacting to interrupts; on timeout the pending request is cancelled before
      // the exception is raised.
      if (!future.awaitUninterruptibly(tunnelConfiguration.getAvailableCloudSystemsInfoTimeoutInSeconds(), TimeUnit.SECONDS)) {
        future.cancel(true);
        throw new ConnectionFailedException(
                MessageFormat.format(
                "Available systems information was not recieved within {0} seconds",
                tunnelConfiguration.getAvailableCloudSystemsInfoTimeoutInSeconds()));
      }
      if (!future.isSuccess()) {
        throw new ConnectionFailedException(MessageFormat.format(
                "Unable to get systems for  \"{0}\"", tunnelId),
                future.cause());
      }

      MessagePacket response = future.response();
      String errorMessage = response.getProperty("message");
      // Any message property counts as a server-side error, even when cloudSystems is also
      // present.
      if (errorMessage != null) {
        throw new ConnectionFailedException(errorMessage);
      }
      return response.getProperty("cloudSystems");
    } catch (NoChannelsAvailableException ex) {
      throw new ConnectionFailedException("Internal error", ex);
    }
  }
}
