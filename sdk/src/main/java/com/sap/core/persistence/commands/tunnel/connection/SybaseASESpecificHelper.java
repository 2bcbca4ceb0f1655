/*
 * Fills a tunnel result with Sybase ASE connection details: the identifier comes from the database
 * type, and the JDBC URL targets localhost on the first local mapping's port.
 */
package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.persistence.commands.tunnel.entities.DbTunnelInformation;

class SybaseASESpecificHelper extends DBSpecificHelper {

	private final DbTunnelInformation tunnelInformation;

	SybaseASESpecificHelper(DbType dbType,
			DbTunnelInformation tunnelInformation) {
		super(dbType);
		this.tunnelInformation = tunnelInformation;
	}

	@Override
	public void dumpInformationForUser(TunnelBackendInformationImpl result,
			LocalMapping[] localMapping) {
		result.setDbIdentifier(dbType.getName());
		// Only the first mapping is read, and an empty array throws
		// ArrayIndexOutOfBoundsException.
		int port = localMapping[0].getPort();
		result.setJdbcPort(port);
		// For example, port 5000 and path /db give jdbc:sybase:Tds:localhost:5000/db.
		result.setJdbcUrl("jdbc:sybase:Tds:localhost:" + port
				+ tunnelInformation.getDbUrlPath());
	}

}
