/*
 * Checked exception that carries a message and an underlying cause from remote tunnel registry
 * operations.
 */
package com.sap.core.connectivity.tunnel.remote.tunnel.registry;

public class RemoteTunnelRegistryException extends Exception {

	public RemoteTunnelRegistryException(String message, Throwable cause) {
		super(message, cause);
	}

}
