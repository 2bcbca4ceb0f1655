/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.model.ModuleDelegate;
import org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate;

/**
 * A module made by a module factory; its delegate comes from that factory.
 */
public class Module implements IModule {

	private final String id;
	private final String name;
	private final IModuleType moduleType;
	private final IProject project;
	private final ProjectModuleFactoryDelegate factory;

	public Module(ProjectModuleFactoryDelegate factory, String id, String name, IModuleType moduleType, IProject project) {
		this.factory = factory;
		this.id = id;
		this.name = name;
		this.moduleType = moduleType;
		this.project = project;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public IModuleType getModuleType() {
		return moduleType;
	}

	public IProject getProject() {
		return project;
	}

	public boolean isExternal() {
		return false;
	}

	public boolean exists() {
		return project == null || project.exists();
	}

	public Object loadAdapter(Class<?> adapter, IProgressMonitor monitor) {
		ModuleDelegate delegate = factory.getModuleDelegate(this);
		return adapter.isInstance(delegate) ? delegate : getAdapter(adapter);
	}

	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IModule && id.equals(((IModule) obj).getId());
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
