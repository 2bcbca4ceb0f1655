package com.sap.core.tools.eclipse.server.common.server;

/**
 * The server types of the kit's plug-ins, by their ids in org.eclipse.wst.server.core.serverTypes.
 */
public enum SapServerType {
	CLOUD("com.sap.core.server.cloud", false, false),
	JAVA_WEB("com.sap.core.javaweb.server", true, false),
	JAVA_EE_6_WEB_PROFILE("com.sap.core.javaeewp.server", true, false),
	JAVA_WEB_TOMCAT_7("com.sap.core.javaweb.tomcat.server.70", true, true),
	JAVA_WEB_TOMCAT_8("com.sap.core.javaweb.tomcat.server.80", true, true),
	JAVA_EE_7_WEB_PROFILE("com.sap.core.javaeewp.tomee.server.85", true, true);

	private final String serverId;
	private final boolean localServer;
	private final boolean usingTomcatServerAdapterImpl;

	private SapServerType(String serverId, boolean localServer, boolean usingTomcatServerAdapterImpl) {
		this.serverId = serverId;
		this.localServer = localServer;
		this.usingTomcatServerAdapterImpl = usingTomcatServerAdapterImpl;
	}

	public String getServerId() {
		return serverId;
	}

	/**
	 * Whether servers of this type run on this machine.
	 */
	public boolean isLocalServer() {
		return localServer;
	}

	/**
	 * Whether servers of this type are Tomcat servers of the Java EE tools' Tomcat adapter.
	 */
	public boolean isUsingTomcatServerAdapterImpl() {
		return usingTomcatServerAdapterImpl;
	}

	/**
	 * The type of that server type id, null for a server type of another product.
	 */
	public static SapServerType getSapServerType(String serverId) {
		for (SapServerType type : values()) {
			if (type.serverId.equals(serverId)) {
				return type;
			}
		}
		return null;
	}
}
