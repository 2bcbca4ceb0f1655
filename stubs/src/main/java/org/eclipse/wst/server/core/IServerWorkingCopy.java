/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * The editable copy of a server that the server editor works on.
 */
public interface IServerWorkingCopy extends IServerAttributes {

	/**
	 * The server this working copy was made from.
	 */
	IServer getOriginal();

	void setAttribute(String attributeName, String value);
}
