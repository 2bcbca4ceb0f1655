/*
 * Checked failure of a tunnel open or close call on the tunnel manager; the client side rethrows
 * it as a CommandException that keeps it as the cause.
 */
package com.sap.core.persistence.commands.tunnel.background;

import java.io.Serializable;

/**
 * Exception that is thrown by BackgroundTunnelManager
 */
public class BackgroundTunnelManagerException extends Exception implements Serializable {
	
	private static final long serialVersionUID = 6082018487777888364L;

	public BackgroundTunnelManagerException(String message) {
		// Passing a null cause here means initCause can no longer set one later.
		this(message, null);
	}

	public BackgroundTunnelManagerException(Throwable rootCause) {
		super(rootCause);
	}
	
	public BackgroundTunnelManagerException(String message, Throwable rootCause) {
		super(message, rootCause);
	}
}
