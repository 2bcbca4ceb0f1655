/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * The editable copy of a server that the server editor works on.
 */
public interface IServerWorkingCopy extends IServerAttributes {

	/**
	 * The server this working copy was made from.
	 */
	IServer getOriginal();

	void setAttribute(String attributeName, String value);

	void setAttribute(String attributeName, int value);

	void setAttribute(String attributeName, boolean value);

	void setAttribute(String attributeName, List<String> value);

	void setAttribute(String attributeName, Map value);

	void setName(String name);

	void setHost(String host);

	void setRuntime(IRuntime runtime);

	/**
	 * Whether the modules can be added and removed, as the server type's delegate tells.
	 */
	IStatus canModifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor);

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Adds and removes modules (either may be null).
	 */
	void modifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor) throws CoreException;

	/**
	 * Saves the changes into the server (made and listed on the first save) and gives it.
	 */
	IServer save(boolean force, IProgressMonitor monitor) throws CoreException;
}
