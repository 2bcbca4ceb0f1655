/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * A port a server listens on.
 */
public class ServerPort {

	private final String id;
	private final String name;
	private final int port;
	private final String protocol;

	public ServerPort(String id, String name, int port, String protocol) {
		this.id = id;
		this.name = name;
		this.port = port;
		this.protocol = protocol;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}
}
