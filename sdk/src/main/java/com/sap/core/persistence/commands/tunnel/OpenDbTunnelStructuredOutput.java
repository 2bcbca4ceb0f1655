package com.sap.core.persistence.commands.tunnel;

import com.sap.core.persistence.commands.tunnel.api.TunnelBackendInformation;

/**
 * Structured output object for {@link OpenDbTunnelCommand}.
 */
public class OpenDbTunnelStructuredOutput {

	// host is always localhost
	public final String host = "localhost";
	public final int port;
	// type of DB system
	public final String dbType;
	// local JDBC URL
	public final String jdbcUrl;
	public final String instanceNumber;
	public final String dbUser;
	public final String dbUserPassword;
	public final String dbSchema;
	// only provided if tunnel is open in background process
	public final String sessionId;

	/**
	 * The password is copied without the initial-only flag that the printed output shows.
	 * sessionId is null unless the tunnel is in a background process.
	 */
	public OpenDbTunnelStructuredOutput(TunnelBackendInformation tunnelBackendInformation, String sessionId) {
		this.port = tunnelBackendInformation.getJdbcPort();
		this.dbType = tunnelBackendInformation.getDbIdentifier();
		this.jdbcUrl = tunnelBackendInformation.getJdbcUrl();
		this.instanceNumber = tunnelBackendInformation.getInstanceNumber();
		this.dbUser = tunnelBackendInformation.getUser();
		this.dbUserPassword = tunnelBackendInformation.getPassword();
		this.dbSchema = tunnelBackendInformation.getSchemaName();
		this.sessionId = sessionId;
	}
}
