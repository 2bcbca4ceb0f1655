/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.wst.server.core.internal.ResourceManager;
import org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate;

/**
 * Helpers over the servers and modules.
 */
public final class ServerUtil {

	/**
	 * The family of the jobs the server framework runs for servers.
	 */
	public static final Object SERVER_JOB_FAMILY = "org.eclipse.wst.server.core.family";

	private ServerUtil() {
	}

	/**
	 * The module of that id among the modules known to the servers.
	 */
	public static IModule getModule(String moduleId) {
		return ResourceManager.getInstance().getModule(moduleId);
	}

	/**
	 * The module made from the project: a known one, else the first the module factories
	 * (org.eclipse.wst.server.core.moduleFactories) make of it; null when none does.
	 */
	public static IModule getModule(IProject project) {
		for (IModule module : ResourceManager.getInstance().getModules()) {
			if (project.equals(module.getProject())) {
				return module;
			}
		}
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("org.eclipse.wst.server.core",
				"moduleFactories")) {
			try {
				Object factory = element.createExecutableExtension("class");
				if (factory instanceof ProjectModuleFactoryDelegate) {
					for (IModule module : ((ProjectModuleFactoryDelegate) factory).getModules(project)) {
						ResourceManager.getInstance().addModule(module);
						return module;
					}
				}
			} catch (CoreException e) {
				// a factory that cannot be made makes no module
			}
		}
		return null;
	}

	/**
	 * The servers that hold the module.
	 */
	public static IServer[] getServersByModule(IModule module, IProgressMonitor monitor) {
		List<IServer> result = new ArrayList<IServer>();
		for (IServer server : ServerCore.getServers()) {
			for (IModule m : server.getModules()) {
				if (m.equals(module)) {
					result.add(server);
				}
			}
		}
		return result.toArray(new IServer[result.size()]);
	}

	/**
	 * The server a launch configuration starts: its attribute server-id.
	 */
	public static IServer getServer(ILaunchConfiguration configuration) throws CoreException {
		String serverId = configuration.getAttribute("server-id", (String) null);
		return serverId == null ? null : ServerCore.findServer(serverId);
	}
}
