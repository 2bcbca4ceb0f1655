/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * A change of a server. The kind is a bit mask; STATE_CHANGE says the server's state changed to
 * getState().
 */
public class ServerEvent {

	public static final int STATE_CHANGE = 0x0001;

	private final int kind;
	private final IServer server;
	private final int state;

	public ServerEvent(int kind, IServer server, int state) {
		this.kind = kind;
		this.server = server;
		this.state = state;
	}

	public int getKind() {
		return kind;
	}

	public IServer getServer() {
		return server;
	}

	public int getState() {
		return state;
	}
}
