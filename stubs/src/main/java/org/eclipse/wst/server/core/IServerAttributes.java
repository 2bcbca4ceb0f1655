/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * What a server and its working copy have in common.
 */
public interface IServerAttributes extends IAdaptable {

	String getId();

	String getName();

	String getHost();

	IRuntime getRuntime();

	/**
	 * A new working copy of the server (a working copy gives itself).
	 */
	IServerWorkingCopy createWorkingCopy();

	/**
	 * The modules added to the server.
	 */
	IModule[] getModules();

	/**
	 * The modules below the given module path, as the server type's delegate tells.
	 */
	IModule[] getChildModules(IModule[] module, IProgressMonitor monitor);

	/**
	 * The ports the server listens on, as the server type's delegate tells.
	 */
	ServerPort[] getServerPorts(IProgressMonitor monitor);

	String getAttribute(String attributeName, String defaultValue);

	int getAttribute(String attributeName, int defaultValue);

	boolean getAttribute(String attributeName, boolean defaultValue);

	List<String> getAttribute(String attributeName, List<String> defaultValue);

	Map getAttribute(String attributeName, Map defaultValue);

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
