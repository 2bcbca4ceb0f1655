/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * A type of server, contributed to org.eclipse.wst.server.core.serverTypes.
 */
public interface IServerType {

	String getId();
}
