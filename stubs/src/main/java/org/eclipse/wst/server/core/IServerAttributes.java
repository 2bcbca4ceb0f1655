/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * What a server and its working copy have in common.
 */
public interface IServerAttributes {

	String getName();

	IServerType getServerType();

	/**
	 * The workspace folder that holds the server's configuration files.
	 */
	IFolder getServerConfiguration();

	/**
	 * The server delegate of the given type (such as the server type's own server class), loaded
	 * if needed; null when the server has none of that type.
	 */
	Object loadAdapter(Class<?> adapter, IProgressMonitor monitor);
}
