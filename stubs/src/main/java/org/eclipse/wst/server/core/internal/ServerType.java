/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;

/**
 * A server type as its org.eclipse.wst.server.core.serverTypes entry gives it (id, name,
 * runtimeTypeId, class, behaviourClass).
 */
public class ServerType implements IServerType {

	private final IConfigurationElement element;

	public ServerType(IConfigurationElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public String getName() {
		return element.getAttribute("name");
	}

	/**
	 * The workspace project that holds the servers' configurations.
	 */
	public static IProject getServerProject() throws CoreException {
		return ResourcesPlugin.getWorkspace().getRoot().getProject("Servers");
	}

	String getLaunchConfigId() {
		return element.getAttribute("launchConfigId");
	}

	public boolean supportsRemoteHosts() {
		return Boolean.parseBoolean(element.getAttribute("supportsRemoteHosts"));
	}

	public boolean hasServerConfiguration() {
		return Boolean.parseBoolean(element.getAttribute("hasConfiguration"));
	}

	public IServerWorkingCopy createServer(String id, IFile file, IRuntime runtime, IProgressMonitor monitor) throws CoreException {
		ServerWorkingCopy server = new ServerWorkingCopy(id == null ? getId() + "-" + System.nanoTime() : id, this, runtime);
		if (server.getDelegate() != null) {
			server.getDelegate().setDefaults(monitor == null ? new NullProgressMonitor() : monitor);
		}
		return server;
	}

	/**
	 * An instance of the class the entry names in the attribute; null when it names none.
	 */
	Object createExtension(String attribute) {
		if (element.getAttribute(attribute) == null) {
			return null;
		}
		try {
			return element.createExecutableExtension(attribute);
		} catch (CoreException e) {
			throw new IllegalStateException(Status.error(getId() + ": " + attribute, e).getMessage(), e);
		}
	}

	/**
	 * typeIds is a comma separated list of type ids; an id ending in * matches the ids that start
	 * with the rest.
	 */
	static boolean matches(String typeIds, String typeId) {
		if (typeIds == null) {
			return true;
		}
		for (String pattern : typeIds.split(",")) {
			pattern = pattern.trim();
			if (pattern.equals(typeId) || (pattern.endsWith("*") && typeId.startsWith(pattern.substring(0, pattern.length() - 1)))) {
				return true;
			}
		}
		return false;
	}
}
