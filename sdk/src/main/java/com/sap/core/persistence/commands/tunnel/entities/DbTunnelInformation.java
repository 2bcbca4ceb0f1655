/*
 * Carries a database tunnel's description: credentials, identifiers, tunnel id, virtual hosts,
 * routing data, URL path and certificate. Connection helpers read it, and SybaseASESpecificHelper
 * takes the URL path from it to build a JDBC URL. Only the unmanaged-server flag has a setter
 * here, and the other fields are only read in this class.
 */
package com.sap.core.persistence.commands.tunnel.entities;

import java.util.Arrays;

public class DbTunnelInformation {

	private String user;
	private String password;
	private String dbIdentifier;
	private String schemaName;
	private String tunnelId;
	private VirtualHost[] virtualHosts;
	private String routingInformation;
	private String dbUrlPath;
	private String certificate;
	private boolean isUnmanagedServer = false;

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getDbIdentifier() {
		return dbIdentifier;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getTunnelId() {
		return tunnelId;
	}

	/**
	 * Returns the stored array itself, so any change a caller makes to its elements is seen by
	 * this object.
	 */
	public VirtualHost[] getVirtualHosts() {
		return virtualHosts;
	}

	public String getRoutingInformation() {
		return routingInformation;
	}

	public String getDbUrlPath() {
		return dbUrlPath;
	}

	public String getCertificate() {
		return certificate;
	}

	public boolean isUnmanagedServer() {
		return isUnmanagedServer;
	}

	public void setUnmanagedServer(boolean value) {
		this.isUnmanagedServer = value;
	}

	/**
	 * Pairs a host name with a port. The no-argument constructor leaves them null and 0.
	 */
	public static class VirtualHost {
		private String virtualHost;
		private int port;

		public VirtualHost() {}

		public VirtualHost(String virtualHost, int port) {
			this.virtualHost = virtualHost;
			this.port = port;
		}

		public String getVirtualHost() {
			return virtualHost;
		}

		public int getPort() {
			return port;
		}

		@Override
		public String toString() {
			return "VirtualHost [virtualHost=" + virtualHost + ", port="
					+ port + "]";
		}

	}

	@Override
	public String toString() {
		// Lists every field except certificate. The virtualHosts array goes through
		// Arrays.toString, which prints each element's own toString, or null for a null array.
		return "DbTunnelInformation [user=" + user + ", password=" + password
				+ ", dbIdentifier=" + dbIdentifier + ", schemaName="
				+ schemaName + ", tunnelId=" + tunnelId + ", virtualHosts="
				+ Arrays.toString(virtualHosts) + ", routingInformation="
				+ routingInformation + ", dbUrlPath=" + dbUrlPath
				+ ", isUnmanagedServer=" + isUnmanagedServer + "]";
	}

}
