/*
 * Handles local port mapping and connection details for the hana, hanaxs and hanamdc types. Ports
 * follow a layout in which (port / 100) % 100 is an instance number. remapIfRequired either moves
 * every port to a required instance or, when needed, searches instance numbers 0 to 99, skipping
 * blocked ones, until all ports are free. Ports below 40000 are proxied as JDBC, all others as
 * TCP, and the first JDBC port yields the reported port, URL and instance id.
 */
package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.persistence.commands.tunnel.api.PortsInUseException;
import com.sap.core.persistence.commands.tunnel.entities.DbTunnelInformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class HanaSpecificHelper extends DBSpecificHelper {

  private DbTunnelInformation tunnelInformation;
  private int requiredInstance;
  /**
   * Instance numbers that must not be used; duplicates in the input collapse.
   */
  private Set<Integer> blockedInstances = new HashSet<Integer>();

  HanaSpecificHelper(final DbType dbType, DbTunnelInformation tunnelInformation, int requiredInstance,
    int blockedInstances[]) {
    super(dbType);
    this.tunnelInformation = tunnelInformation;
    this.requiredInstance = requiredInstance;
    if (blockedInstances != null) {
      for (int instance : blockedInstances) {
        this.blockedInstances.add(instance);
      }
    }
    // -1 means no required instance, and a required instance that is also blocked is rejected.
    if (requiredInstance != -1 && this.blockedInstances.contains(requiredInstance)) {
      throw new IllegalArgumentException("Required instance cannot be part of blocked instances.");
    }
  }

  @Override
  public void dumpInformationForUser(final TunnelBackendInformationImpl result, final LocalMapping localMapping[]) {

    result.setDbIdentifier(dbType.getName());

    // This is the first mapping below 40000 in array order, or -1 if there is none.
    int port = getJDBCPort(localMapping);

    result.setJdbcPort(port);

    String jdbcURL = getJDBCUrl(port);

    result.setJdbcUrl(jdbcURL);

    // Takes the two digits after the first one: 31315 gives "13" and 30015 gives "00".
    result.setInstanceId(Integer.toString(port).substring(1, 3));

  }

  private int getJDBCPort(LocalMapping[] localMapping) {
    for (final LocalMapping mapping : localMapping) {
      final int port = mapping.getPort();
      if (isJDBCPort(port)) {
        return port;
      }
    }
    return -1;

  }

  private String getJDBCUrl(int port) {

    String jdbcURL = "jdbc:sap://localhost:" + port + "/";

    if (tunnelInformation != null) {

      String schemaName = tunnelInformation.getSchemaName();

      // The schema is added only for a managed server whose schema name differs from the user
      // name.
      if (!tunnelInformation.isUnmanagedServer() && schemaName != null) {
        if (!schemaName.equals(tunnelInformation.getUser())) {

          jdbcURL = jdbcURL + ("?currentschema=" + schemaName);
        }
      }

    }

    return jdbcURL;
  }

  @Override
  protected void remapIfRequired(final LocalMapping[] localMappings) throws IOException {

    // A required instance gets no fallback; every busy port is listed in the PortsInUseException.
    if (requiredInstance >= 0) {
      remap(localMappings, requiredInstance);
      List<Integer> busyPorts = getPortsInUse(localMappings);
      if (!busyPorts.isEmpty()) {
        throw new PortsInUseException("Ports for required instance number '" + requiredInstance
          + "' are already in use.", busyPorts);
      }
      return;
    }

    // The original ports are kept when none is blocked and all of them are free.
    if (!isBlocked(localMappings) && getPortsInUse(localMappings).isEmpty()) {
      return;
    }
    // Candidates are tried in ascending order. remap keeps the outer digits of each port, so
    // remapping already-remapped ports is harmless.
    for (int instanceId = 0; instanceId < 100; instanceId++) {
      if (!blockedInstances.contains(instanceId)) {
        remap(localMappings, instanceId);
        if (getPortsInUse(localMappings).isEmpty()) {
          return;
        }
      }
    }
    throw new IOException("Failed to find free local ports");
  }

  /**
   * Checks whether any mapped port belongs to a blocked instance number.
   */
  private boolean isBlocked(final LocalMapping[] localMappings) {
    for (final LocalMapping localMapping : localMappings) {
      // For example, 31315 / 100 = 313, and 313 % 100 = 13.
      if (blockedInstances.contains((localMapping.getPort() / 100) % 100)) {
        return true;
      }
    }
    return false;
  }

  private void remap(final LocalMapping[] localMappings, int id) {
    for (final LocalMapping mapping : localMappings) {
      final int port = mapping.getPort();
      // For example, port 30015 with id 7 becomes 30000 + 700 + 15 = 30715.
      int newPort = 10000 * (port / 10000) + 100 * id + (port % 100);
      mapping.setPort(newPort);
    }
  }

  private List<Integer> getPortsInUse(final LocalMapping[] localMappings) {
    List<Integer> portsInUse = new ArrayList<>();
    for (final LocalMapping localMapping : localMappings) {
      if (!portProvider.isFree(localMapping.getPort())) {
        portsInUse.add(localMapping.getPort());
      }
    }
    return portsInUse;
  }

  @Override
  protected ProxyProtocol getProtocol(final DbTunnelInformation.VirtualHost virtualHost) {

    final ProxyProtocol protocol;
    if (isJDBCPort(virtualHost.getPort())) {
      protocol = ProxyProtocol.JDBC;
    } else {
      protocol = ProxyProtocol.TCP;
    }
    return protocol;
  }

  private boolean isJDBCPort(int port) {
    return port < 40000;
  }
}
