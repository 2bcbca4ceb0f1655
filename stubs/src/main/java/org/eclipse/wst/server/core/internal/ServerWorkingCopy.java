/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;

/**
 * The editable copy of a server; saving it lays its attributes over the server (a new server is
 * made and listed on its first save).
 */
public class ServerWorkingCopy extends Server implements IServerWorkingCopy {

	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private Server original;

	ServerWorkingCopy(String id, ServerType serverType, IRuntime runtime) {
		super(id, serverType, runtime);
	}

	ServerWorkingCopy(Server original) {
		super(original.getId(), original.serverType, original.runtime);
		this.original = original;
		attributes.putAll(original.attributes);
		configuration = original.configuration;
	}

	public IServer getOriginal() {
		return original;
	}

	public IServerWorkingCopy createWorkingCopy() {
		return this;
	}

	public void setAttribute(String attributeName, String value) {
		set(attributeName, value);
	}

	public void setAttribute(String attributeName, int value) {
		set(attributeName, value);
	}

	public void setAttribute(String attributeName, boolean value) {
		set(attributeName, value);
	}

	public void setAttribute(String attributeName, List<String> value) {
		set(attributeName, value == null ? null : new ArrayList<String>(value));
	}

	public void setAttribute(String attributeName, Map value) {
		set(attributeName, value);
	}

	public void setRuntime(IRuntime runtime) {
		this.runtime = runtime;
	}

	public IStatus canModifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor) {
		return getDelegate() == null ? Status.OK_STATUS : getDelegate().canModifyModules(add, remove);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	private void set(String attributeName, Object value) {
		Object old = attributes.put(attributeName, value);
		changes.firePropertyChange(attributeName, old, value);
	}

	/**
	 * Lets the server type's delegate take the configuration the runtime ships.
	 */
	public void importRuntimeConfiguration(IRuntime runtime, IProgressMonitor monitor) throws CoreException {
		if (getDelegate() != null) {
			getDelegate().importRuntimeConfiguration(runtime, monitor);
		}
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setHost(String host) {
		set("hostname", host);
	}

	public void modifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor) throws CoreException {
		if (getDelegate() != null) {
			getDelegate().modifyModules(add, remove, monitor == null ? new NullProgressMonitor() : monitor);
		}
		List<String> entries = getAttribute(MODULES, new ArrayList<String>());
		for (IModule module : add == null ? new IModule[0] : add) {
			ResourceManager.getInstance().addModule(module);
			if (!Arrays.asList(getModules()).contains(module)) {
				entries.add(moduleEntry(module));
			}
		}
		for (IModule module : remove == null ? new IModule[0] : remove) {
			entries.removeIf(entry -> moduleId(entry).equals(module.getId()));
		}
		attributes.put(MODULES, entries);
	}

	/**
	 * This stub ignores force and monitor and never refuses to save. The public class throws a
	 * CoreException when force is false and the server has changed since this working copy was
	 * made.
	 */
	public IServer save(boolean force, IProgressMonitor monitor) throws CoreException {
		if (original == null) {
			original = new Server(id, serverType, runtime);
			original.attributes.putAll(attributes);
			original.configuration = configuration;
			ResourceManager.getInstance().addServer(original);
		} else {
			original.attributes.clear();
			original.attributes.putAll(attributes);
			original.runtime = runtime;
			ResourceManager.getInstance().serverChanged(original);
		}
		return original;
	}
}
