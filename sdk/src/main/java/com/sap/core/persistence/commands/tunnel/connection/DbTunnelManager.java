/*
 * Opens a local database tunnel client and exposes how to reach the backend through it. The
 * constructor builds a LocalTunnelEndpoint whose SSLContextFactory decodes the tunnel certificate
 * right away. startTunnelClient then obtains a DirectTunnelOperator, registers a JDBC error
 * handler, connects, picks a database-specific helper, computes local port mappings and starts one
 * proxy per mapping. getTunnelBackendInformation reads the helper and mappings, so it needs a
 * prior start. The fields tunnelOperator, proxyManagement and isShutdown are shared by shutdown,
 * the error handler and the state listener, and failures are reported through the optional
 * MessageHandler.
 */
package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ErrorCodes;
import com.sap.core.connectivity.spi.ErrorHandler;
import com.sap.core.connectivity.spi.extension.ExtensionRegistry;
import com.sap.core.connectivity.tunnel.api.LookupException;
import com.sap.core.connectivity.tunnel.api.TunnelProvidedServices;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation.State;
import com.sap.core.connectivity.tunnel.api.management.TunnelManagement;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateEvent;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateListener;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.direct.PortUnavailableException;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyManagement;
import com.sap.core.persistence.commands.tunnel.api.TunnelBackendInformation;
import com.sap.core.persistence.commands.tunnel.api.TunnelMessageListener;
import com.sap.core.persistence.commands.tunnel.entities.DbTunnelInformation;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import io.netty.channel.Channel;

import java.io.IOException;
import java.util.UUID;

import org.apache.log4j.Logger;

public class DbTunnelManager {

  /**
   * Also used from the anonymous state listener and error handler, which run outside the start
   * call.
   */
  private Logger LOGGER = Logger.getLogger(DbTunnelManager.class);

  private final DbTunnelInformation tunnelInformation;
  private final DirectTunnelEndpoint localEndpoint;
  /**
   * Filled by startTunnelClient after any remapping to free ports, so it holds the ports the
   * proxies actually listen on.
   */
  private LocalMapping[] localMappings;
  
  /**
   * Null until startTunnelClient runs; getTunnelBackendInformation dereferences it, so it must not
   * be called before a start.
   */
  private DBSpecificHelper helper;

  private DirectTunnelOperator tunnelOperator;
  private ProxyManagement proxyManagement;
  private MessageHandler messageHandler;
  /**
   * Separates a local teardown from a remote one: while true, the state listener sends no
   * NETWORK_FAILURE message.
   */
  private boolean isShutdown;

  /**
   * Passed unchanged to HanaSpecificHelper, where a negative value means no instance is required.
   */
  private int requiredHanaInstance;
  private int[] blockedHanaInstances;
  
  /**
   * @param tunnelInformation
   * @param host the host address of the connectivity service (with prefix)
   * @param requiredHanaInstance
   * @param blockedHanaInstances
   * @throws IOException
   */
  public DbTunnelManager(final DbTunnelInformation tunnelInformation, final String host, int requiredHanaInstance,
    int[] blockedHanaInstances) throws IOException {
    this.tunnelInformation = tunnelInformation;
    // A malformed certificate or key makes SSLContextFactory throw IOException, which propagates
    // out of this constructor.
    this.localEndpoint = new LocalTunnelEndpoint(host, tunnelInformation.getTunnelId(), new SSLContextFactory(tunnelInformation.getCertificate()));
    this.requiredHanaInstance = requiredHanaInstance;
    this.blockedHanaInstances = blockedHanaInstances;
  }

  public void startTunnelClient() {
    // A restart is allowed once shutdown, error code 101 or a remote disconnect has set
    // tunnelOperator back to null.
    if (tunnelOperator != null) {
      throw new IllegalStateException("Local tunnel already started.");
    }
    // Reset so that a later loss of the connection is reported again.
    isShutdown = false;
    try {
      // Each start uses a new random client id.
      tunnelOperator = getDirectTunnelOperator(localEndpoint, UUID.randomUUID().toString());
    } catch (LookupException e) {
      // Each setup step maps its failure to a CommandException with its own code, so callers can
      // tell which step failed.
      throw new CommandException("Failed to start tunnel client", e, 211);
    }
    try {
      registerErrorHandler();
    } catch (LookupException e) {
      throw new CommandException("Failed to register error handler", e, 212);
    }
    try {
      tunnelOperator.connect();
    } catch (ConnectionFailedException e) {
      throw new CommandException("Failed to connect the tunnel", e, 213);
    }
    proxyManagement = tunnelOperator.proxyManagement();

    // The helper is chosen only after the connection is up; an unknown database identifier fails
    // here, inside getDBSpecificHelper.
    helper = getDBSpecificHelper();

    try {
      localMappings = helper.getLocalMappings(tunnelInformation.getVirtualHosts());

    } catch (IOException e) {
      throw new CommandException("Failed to find valid local port mapping", e, 214);
    }

    // Proxies start in mapping order, and an unavailable port aborts the loop; proxies already
    // started keep running until shutdown stops all of them.
    for (final LocalMapping mapping : localMappings) {
      try {
        proxyManagement.startProxy(mapping.getPort(), mapping.getName(), mapping.getProtocol());
      } catch (PortUnavailableException e) {
        throw new CommandException("Failed to start proxy on local port " + mapping.getPort(), e);
      }
    }

    // react to tunnel termination by other side
    tunnelOperator.addListener(new TunnelStateListener() {

      public void stateChanged(TunnelStateEvent event) {
        // Only DISCONNECTED and RECONNECT_FAILED count as the end of the tunnel; every other state
        // is ignored.
        if (event.state() != State.DISCONNECTED && event.state() != State.RECONNECT_FAILED) {
          return;
        }
        LOGGER.debug("TunnelStateListener received tunnelClosed for tunnel " + event.tunnelId());
        // After a local shutdown no message is sent; otherwise the handler is told and the
        // operator is dropped so that startTunnelClient can run again.
        if (!isShutdown) {
          fireMessage(TunnelMessageListener.NETWORK_FAILURE, "Connection to backend lost.");
          tunnelOperator = null;
        }
      }
    });
  }

  public TunnelBackendInformation getTunnelBackendInformation() {
    TunnelBackendInformationImpl result = new TunnelBackendInformationImpl();
    result.setUser(tunnelInformation.getUser());
    result.setPassword(tunnelInformation.getPassword());
    // Marked as an initial password only for an unmanaged server that actually supplied a
    // password.
    result.setInitialPasswordOnly(tunnelInformation.isUnmanagedServer() && tunnelInformation.getPassword() != null);
    // Unmanaged servers never report a schema name.
    if (tunnelInformation.isUnmanagedServer()) {
      result.setSchemaName(null);
    } else {
      result.setSchemaName(tunnelInformation.getSchemaName());
    }
    // The helper adds the database identifier and, depending on the subclass, the JDBC port and
    // URL built from the local mappings.
    helper.dumpInformationForUser(result, localMappings);
    return result;

  }

  /**
   * Synchronized, and does nothing if the tunnel was never started or shutdown already ran.
   * isShutdown is set first so the tunnelClosed listener stays quiet.
   */
  public synchronized void shutdown() {
    // If neither part is set, the tunnel was never started or is already down, so a repeated call
    // does nothing.
    if (tunnelOperator != null || proxyManagement != null) {
      // Set before disconnecting, because the disconnect triggers the state listener, which must
      // stay quiet.
      isShutdown = true;
      if (proxyManagement != null) {
        // Proxies are stopped before the tunnel is disconnected.
        proxyManagement.stopAllProxies();
        proxyManagement = null;
      }
      if (tunnelOperator != null) {
        tunnelOperator.disconnect();
        tunnelOperator = null;
      }
    }
  }

  protected DirectTunnelOperator getDirectTunnelOperator(final DirectTunnelEndpoint localEndpoint, String clientId)
      throws LookupException {
    TunnelManagement tunnelManagement = TunnelProvidedServices.getService(TunnelManagement.class);
    // The debug messages are built only when debug logging is on, which avoids formatting cost
    // otherwise.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(String.format("Creating direct tunnel operator for client with ID %s and server address %s",
          clientId, localEndpoint.address()));
      if (localEndpoint.httpsProxy() != null) {
        LOGGER.debug("Using proxy " + localEndpoint.httpsProxy().address());
      }
    }
    // The backend's routing information from the tunnel data is passed to the operator together
    // with the endpoint and client id.
    return tunnelManagement.createDirectTunnelOperator(localEndpoint, clientId, tunnelInformation.getRoutingInformation());
  }

  protected void registerErrorHandler() throws LookupException {

    ExtensionRegistry extensionRegistry = TunnelProvidedServices.getService(ExtensionRegistry.class);
    // Registered for the JDBC protocol only.
    extensionRegistry.registerErrorHandler(ConnectionProtocol.JDBC, new ErrorHandler() {

      public void handleError(Channel channel, int errorCode, String errorMessage) {
        switch (errorCode) {
          case ErrorCodes.INTERNAL_ERROR:
            LOGGER.warn("Tunnel reported an internal error, state of tunnel not clear");
            break;
          // Tears the tunnel down under the same lock as shutdown and sets isShutdown first, so
          // the state listener does not send a second failure message. proxyManagement stays set,
          // so a later shutdown still stops the proxies.
          case 101:
            synchronized (DbTunnelManager.this) {
              if (tunnelOperator != null) {
                isShutdown = true;
                tunnelOperator.disconnect();
                tunnelOperator = null;
              }
            }
            fireMessage(TunnelMessageListener.NETWORK_FAILURE, "Connection to backend lost. " + errorMessage);
            break;
          // The backend's message is forwarded unchanged under the invalid-user status.
          case 1000:
            fireMessage(TunnelMessageListener.JDBC_INVALID_USER_DETECTED, errorMessage);
            break;
          default:
            LOGGER.warn("Received unexpected error code " + errorCode + " from tunnel");
        }
      }
    });
  }

  private void fireMessage(int statusCode, String message) {
    // Without a registered handler, messages are silently dropped.
    if (messageHandler != null) {
      messageHandler.fireMessage(statusCode, message);
    }
  }

  public void setMessageHandler(MessageHandler messageHandler) {
    this.messageHandler = messageHandler;
  }

  public MessageHandler getMessageHandler() {
    return messageHandler;
  }

  public DBSpecificHelper getDBSpecificHelper() {
    // valueOf needs the exact lowercase constant name; any other identifier throws
    // IllegalArgumentException, and a null one throws NullPointerException.
    final DBSpecificHelper.DbType dbType = DBSpecificHelper.DbType.valueOf(tunnelInformation.getDbIdentifier());
    switch (dbType) {
      case hana:
      case hanaxs:
      case hanamdc:
        return new HanaSpecificHelper(dbType, tunnelInformation, requiredHanaInstance, blockedHanaInstances);
      case maxdb:
        return new MaxDBSpecificHelper(tunnelInformation);
      case ase:
      case sybasease:
        return new SybaseASESpecificHelper(dbType, tunnelInformation);
      default:
        return new DBSpecificHelper(dbType);
    }
  }

  /**
   * Receives tunnel status codes from TunnelMessageListener together with a readable message.
   */
  public interface MessageHandler {
    void fireMessage(int statusCode, String message);
  }
}
