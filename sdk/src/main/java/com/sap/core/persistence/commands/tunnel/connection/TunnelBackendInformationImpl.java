/*
 * Mutable holder for the connection details reported to a tunnel user, which callers read through
 * TunnelBackendInformation. Values are filled within this package, as SybaseASESpecificHelper does
 * for the identifier, port and URL. The setters are package-private, except the initial-password
 * flag, which has a public setter.
 */
package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.persistence.commands.tunnel.api.TunnelBackendInformation;

class TunnelBackendInformationImpl implements TunnelBackendInformation {

	private static final long serialVersionUID = -1698592227999056037L;

	private String user;
	private String password;
	private String dbIdentifier;
	private String instanceId;
	private String schemaName;
	private String jdbcUrl;
	/**
	 * Stays -1 until setJdbcPort runs, and getJdbcPort returns it unchanged.
	 */
	private int jdbcPort = -1;
	private boolean isInitialPasswordOnly = false;

	@Override
	public String getUser() {
		return user;
	}

	void setUser(String user) {
		this.user = user;
	}

	@Override
	public String getPassword() {
		return password;
	}

	void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getDbIdentifier() {
		return dbIdentifier;
	}

	void setDbIdentifier(String dbIdentifier) {
		this.dbIdentifier = dbIdentifier;
	}

	@Override
	public String getInstanceNumber() {
		return instanceId;
	}

	void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	@Override
	public String getSchemaName() {
		return schemaName;
	}

	void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	@Override
	public String getJdbcUrl() {
		return jdbcUrl;
	}

	void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	@Override
	public int getJdbcPort() {
		return jdbcPort;
	}

	void setJdbcPort(int jdbcPort) {
		this.jdbcPort = jdbcPort;
	}

	@Override
	public boolean isInitialPasswordOnly() {
		return isInitialPasswordOnly;
	}

	public void setInitialPasswordOnly(boolean value) {
		this.isInitialPasswordOnly = value;
	}

}
