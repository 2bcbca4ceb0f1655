/*
 * Reports connection details for the maxdb type. It builds a local JDBC URL from the first
 * mapping's port and the tunnel's database URL path.
 */
package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.persistence.commands.tunnel.entities.DbTunnelInformation;

class MaxDBSpecificHelper extends DBSpecificHelper {

  private final DbTunnelInformation tunnelInformation;

  /**
   * Constructs a helper class for MaxDB
   * 
   * @param tunnelInformation
   */
  public MaxDBSpecificHelper(final DbTunnelInformation tunnelInformation) {
    super(DbType.maxdb);
    this.tunnelInformation = tunnelInformation;
  }

  @Override
  public void dumpInformationForUser(final TunnelBackendInformationImpl result, final LocalMapping localMapping[]) {
    result.setDbIdentifier(dbType.getName());

    String dbUrlPath = tunnelInformation.getDbUrlPath();

    // Ensures the path begins with a slash: "abc" becomes "/abc".
    if (!dbUrlPath.startsWith("/")) {
      dbUrlPath = "/" + dbUrlPath;
    }

    // Only the first mapping is used, so an empty array throws here.
    final int port = localMapping[0].getPort();
    result.setJdbcPort(port);
    result.setJdbcUrl("jdbc:sapdb://localhost:" + port + dbUrlPath);
  }
}
