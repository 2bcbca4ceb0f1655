package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.persistence.commands.tunnel.entities.DbTunnelInformation;
import com.sap.core.persistence.commands.util.DBTypeConversion;

import java.io.IOException;

/**
 * Tunnel related code, which provides database specific functionality, e.g. information how to connect the JDBC driver
 * to the tunnel.
 * 
 */
public class DBSpecificHelper {


  public static enum DbType {
    maxdb, sybasease, ase, hana, hanaxs, hanamdc;

    public String getName() {
      return DBTypeConversion.getDisplayName(name());
    }
  }


  protected LocalNetworkPortProvider portProvider;

  protected final DbType dbType;

  DBSpecificHelper(DbType dbtype) {
    dbType = dbtype;
    portProvider = new LocalNetworkPortProvider();
  }

  /**
   * Builds one mapping per virtual host in input order, starting with the remote port as the local
   * port. remapIfRequired may then change those ports in place. An empty array gives an empty
   * result.
   */
  public LocalMapping[] getLocalMappings(final DbTunnelInformation.VirtualHost[] virtualHosts) throws IOException {
    LocalMapping[] result = new LocalMapping[virtualHosts.length];
    for (int i = 0; i < virtualHosts.length; i++) {
      final DbTunnelInformation.VirtualHost virtualHost = virtualHosts[i];
      result[i] = new LocalMapping(virtualHost.getVirtualHost(), virtualHost.getPort(), getProtocol(virtualHost));
    }
    remapIfRequired(result);
    return result;
  }

  /**
   * Moves every mapping whose local port is already in use to a free local port.
   * 
   * @param result the mappings to check
   * @throws IOException if no free port could be determined
   */
  protected void remapIfRequired(final LocalMapping[] result) throws IOException {
    // Only mappings whose port is busy are moved. Free ports keep the remote port number.
    for (final LocalMapping mapping : result) {
      if (!portProvider.isFree(mapping.getPort())) {
        int freePort = portProvider.getFreePort();
        mapping.setPort(freePort);
      }
    }
  }

  /**
   * The base type reports only the display name. Subclasses also read the mappings to report port
   * and URL.
   */
  public void dumpInformationForUser(TunnelBackendInformationImpl result, LocalMapping localMapping[]) {
    result.setDbIdentifier(dbType.getName());
  }

  /**
   * By default every virtual host is proxied as JDBC. Subclasses choose per host.
   */
  protected ProxyProtocol getProtocol(final DbTunnelInformation.VirtualHost virtualHost) {
    return ProxyProtocol.JDBC;
  }

}
