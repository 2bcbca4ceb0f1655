/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.internal.Module;
import org.eclipse.wst.server.core.internal.ModuleType;
import org.eclipse.wst.server.core.model.ModuleDelegate;

/**
 * A module factory (org.eclipse.wst.server.core.moduleFactories) that makes modules from workspace
 * projects.
 */
public abstract class ProjectModuleFactoryDelegate {

	private final Map<IProject, IModule[]> modules = new HashMap<IProject, IModule[]>();

	/**
	 * The modules of the project, made once.
	 */
	public synchronized IModule[] getModules(IProject project) {
		IModule[] result = modules.get(project);
		if (result == null) {
			result = createModules(project);
			modules.put(project, result == null ? new IModule[0] : result);
		}
		return modules.get(project);
	}

	public abstract ModuleDelegate getModuleDelegate(IModule module);

	protected abstract IModule[] createModules(IProject project);

	/**
	 * The project files whose change makes the factory make the project's modules again.
	 */
	protected IPath[] getListenerPaths() {
		return null;
	}

	protected IModule createModule(String id, String name, String type, String version, IProject project) {
		return new Module(this, id, name, ModuleType.getModuleType(type, version), project);
	}
}
