/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.wst.server.core.internal.ResourceManager;
import org.eclipse.wst.server.core.internal.RuntimeType;
import org.eclipse.wst.server.core.internal.ServerType;

/**
 * The entry to the servers, runtimes and server types.
 */
public final class ServerCore {

	private ServerCore() {
	}

	public static IServer[] getServers() {
		return ResourceManager.getInstance().getServers();
	}

	public static IServer findServer(String id) {
		return ResourceManager.getInstance().getServer(id);
	}

	public static IRuntime[] getRuntimes() {
		return ResourceManager.getInstance().getRuntimes();
	}

	public static IRuntime findRuntime(String id) {
		return ResourceManager.getInstance().getRuntime(id);
	}

	/**
	 * The server type of that id among the org.eclipse.wst.server.core.serverTypes entries.
	 */
	public static IServerType findServerType(String id) {
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("org.eclipse.wst.server.core",
				"serverTypes")) {
			if (id.equals(element.getAttribute("id"))) {
				return new ServerType(element);
			}
		}
		return null;
	}

	/**
	 * Sets the server a module runs on by default (none when server is null).
	 */
	public static void setDefaultServer(IModule module, IServer server, IProgressMonitor monitor) throws CoreException {
		ResourceManager.getInstance().setDefaultServer(module, server);
	}

	/**
	 * The runtime type of that id among the org.eclipse.wst.server.core.runtimeTypes entries.
	 */
	public static IRuntimeType findRuntimeType(String id) {
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("org.eclipse.wst.server.core",
				"runtimeTypes")) {
			if (id.equals(element.getAttribute("id"))) {
				return new RuntimeType(element);
			}
		}
		return null;
	}

	public static void addServerLifecycleListener(IServerLifecycleListener listener) {
		ResourceManager.getInstance().addServerLifecycleListener(listener);
	}

	public static void removeServerLifecycleListener(IServerLifecycleListener listener) {
		ResourceManager.getInstance().removeServerLifecycleListener(listener);
	}

	public static void addRuntimeLifecycleListener(IRuntimeLifecycleListener listener) {
		ResourceManager.getInstance().addRuntimeLifecycleListener(listener);
	}
}
